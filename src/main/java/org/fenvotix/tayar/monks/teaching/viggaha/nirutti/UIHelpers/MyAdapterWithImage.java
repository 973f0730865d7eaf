/*
 * Feeds an array of WiGyo entries into a list whose rows come from the main_start_view_listitem
 * layout. getView inflates a row only when no recycled one is passed in, sets the typeface once
 * and keeps a ViewHolder in the row's tag. On every call it then builds the label from the Pali
 * text plus any Myanmar text, shortens long labels, runs the result through
 * Utility.getReplacedString and copies the full entry strings into the holder. getCount and
 * getItem read the constructor's array directly, so that array alone decides the rows.
 */
package org.fenvotix.tayar.monks.teaching.viggaha.nirutti.UIHelpers;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.fenvotix.tayar.monks.teaching.viggaha.nirutti.DTO.WiGyo;
import org.fenvotix.tayar.monks.teaching.viggaha.nirutti.R;

public class MyAdapterWithImage extends ArrayAdapter<WiGyo> {

    private Activity context;

    WiGyo[] values;

    Typeface typeface;

    /**
     * Row count and items come straight from the array given to the constructor.
     */
    @Override
    public int getCount() {
        return this.values.length;
    }

    @Override
    public WiGyo getItem(int position) {
        return this.values[position];
    }

    public MyAdapterWithImage(Activity context, Typeface typeface, WiGyo[] valuesProvided) {
        super(context, R.layout.main_start_view_listitem, valuesProvided);
        this.context = context;
        this.typeface = typeface;
        this.values = valuesProvided;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;

        if (rowView == null) {

            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.main_start_view_listitem, null);

            ViewHolder viewHolder = new ViewHolder();
            TextView itemTextMain = (TextView) rowView.findViewById(R.id.itemTextMain);
            itemTextMain.setTypeface(typeface);
            ImageView imgClick = (ImageView) rowView.findViewById(R.id.itemImageListView);

            viewHolder.itemTextMain = itemTextMain;
            viewHolder.image = imgClick;

            // Keeping the holder in the tag lets recycled rows skip the findViewById lookups.
            rowView.setTag(viewHolder);
        }

        // The cast holds only for rows this adapter inflated, since each carries a ViewHolder tag.
        ViewHolder holder = (ViewHolder) rowView.getTag();

        String strM = "";
        // Myanmar text is added only when it is not blank after trimming, e.g. Pali "a" with
        // Myanmar "b" shows "a (b)".
        if (!this.values[position].strMyanmar.trim().equals(""))
        {
            strM = " (" + this.values[position].strMyanmar + ")";
        }

        String strToShow = this.values[position].strPali + strM;

        // A 40-character label keeps its first 29 characters plus " ...", giving 33; a label of
        // exactly 30 stays whole. Both branches apply the same replacement.
        if (strToShow.length() > 30) {
            strToShow = strToShow.substring(0, 29) + " ...";
            strToShow = Utility.getReplacedString(strToShow);
        }
        else {
            strToShow = Utility.getReplacedString(strToShow);
        }

        holder.itemTextMain.setText(strToShow);
        // The holder gets the full, untruncated strings, not the shortened label.
        holder.strPali = this.values[position].strPali;
        holder.strMM = this.values[position].strMyanmar;
        holder.strWiGyo = this.values[position].strWiGyo;

        return rowView;
    }
}
