/*
 * Caches a row's image and text views plus its full Pali, Myanmar and strWiGyo strings.
 */
package org.fenvotix.tayar.monks.teaching.viggaha.nirutti.UIHelpers;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
    public ImageView image;
    public TextView itemTextMain;



    public String strPali;
    public String strMM;
    public String strWiGyo;
}
