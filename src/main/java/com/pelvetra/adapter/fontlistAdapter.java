/*
 * Feeds a list of font choices, labelling each row with a name from Utils.arrayString and drawing
 * it in the typeface loaded from the asset path at the same index of Utils.fontArray. Only
 * arrayString sets the row count, so fontArray needs an entry for every index of it. Rows are
 * recycled through a view holder and striped by position.
 */
package com.pelvetra.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvetra.utils.Utils;

import man.video.collage.maker.R;

public class fontlistAdapter extends BaseAdapter {

    private LayoutInflater infalter;
    Context mContext;

    public fontlistAdapter(Context context) {
        infalter = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;

    }



    public int getCount() {
        return Utils.arrayString.length;
    }

    public Object getItem(int pos) {
        return Utils.arrayString[pos];
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates row_list only when no recycled view is passed in, storing its two child views in
     * the tag so reused rows skip the findViewById lookups.
     */
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // reuse views

        if (view == null) {
            view = infalter.inflate(
                    R.layout.row_list, null);
            // configure view holder
            holder = new ViewHolder();

            holder.llRowView = (LinearLayout) view
                    .findViewById(R.id.llRowView);
            holder.tvlistFont = (TextView) view
                    .findViewById(R.id.tvFontList);

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tvlistFont.setText(Utils.arrayString[position]);


        // The typeface is loaded from assets again on every bind, recycled rows included; a null
        // result leaves the row's previous typeface in place.
        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), Utils.fontArray[position]);
        if(tf != null) {
            holder.tvlistFont.setTypeface(tf);

        }
        // Even positions get #d3d3d3 and odd ones #dedede, e.g. rows 0 and 2 share a shade while
        // row 1 differs.
        if ((position%2)==0){
            holder.llRowView .setBackgroundColor(Color.parseColor("#d3d3d3"));
        } else {
            holder.llRowView .setBackgroundColor(Color.parseColor("#dedede"));

        }

        return view;
    }


    private class ViewHolder {
        LinearLayout llRowView;
        TextView tvlistFont;
    }
}
