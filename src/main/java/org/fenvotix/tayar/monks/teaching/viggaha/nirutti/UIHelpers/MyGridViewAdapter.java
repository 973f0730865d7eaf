/*
 * Shows an array of strings as grid cells built from the view_griditem layout, with each cell's
 * itemUp text in the given typeface. getView inflates a cell and tags it with a ViewHolder only
 * when no recycled cell is passed in. It then sets the text for the position on every call, so a
 * reused cell never keeps an old label.
 */
package org.fenvotix.tayar.monks.teaching.viggaha.nirutti.UIHelpers;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.fenvotix.tayar.monks.teaching.viggaha.nirutti.R;

public class MyGridViewAdapter  extends ArrayAdapter<String> {

    private Activity context;

    String[] values;

    Typeface typeface;

    public MyGridViewAdapter(Activity context, Typeface typeface, String[] valuesProvided) {
        super(context, R.layout.view_griditem, valuesProvided);
        this.context = context;
        this.typeface = typeface;
        this.values = valuesProvided;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;

        if (rowView == null) {

            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.view_griditem, null);

            ViewHolder viewHolder = new ViewHolder();
            TextView itemTextMain = (TextView) rowView.findViewById(R.id.itemUp);
            itemTextMain.setTypeface(typeface);
            viewHolder.itemTextMain = itemTextMain;

            rowView.setTag(viewHolder);
        }

        // Only itemTextMain of the holder is filled here; its image and string fields stay null.
        ViewHolder holder = (ViewHolder) rowView.getTag();
        holder.itemTextMain.setText(this.values[position]);

        return rowView;
    }
}
