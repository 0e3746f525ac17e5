/*
 * Shows a list of FlagInfo entries in ring_item rows. Each row has the entry's text and an image
 * whose background marks whether the entry is enabled. getCount and getRing treat a null list as
 * empty. getView reuses recycled rows through a RingHolder kept in the row's tag, so each row
 * looks up its two views only once.
 */
package com.zalralix.calm.ewatch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalralix.calm.ewatch.data.FlagInfo;
import com.zalralix.calm.ewatch.packet.R;

import java.util.ArrayList;

public class RingAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;

    /**
     * The list is raw, and getRing casts each element to FlagInfo. setItems only replaces this
     * reference.
     */
    private ArrayList items;


    @Override
    public Object getItem(int position) {
        return getRing(position);
    }

    public RingAdapter(Context context, ArrayList items) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }


    @Override
    public int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    public FlagInfo getRing(int pos) {
        return this.items != null ? (FlagInfo)this.items.get(pos) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RingHolder holder;
        // For a new row, the layout is inflated and the name and choose views are cached in a
        // holder stored in the tag.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.ring_item, null);
            holder = new RingHolder();
            holder.nameView = (TextView)convertView.findViewById(R.id.ring_item_tv_name);
            holder.chooseView = (ImageView)convertView.findViewById(R.id.ring_item_iv_choose);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses the holder stored in its tag when it was first inflated.
            holder = (RingHolder)convertView.getTag();
        }
        holder.nameView.setText(getRing(position).text);
        // The background is set in both branches, so a recycled row never keeps the previous
        // entry's chosen or unchosen mark.
        if (getRing(position).enabled){
            holder.chooseView.setBackgroundResource(R.drawable.ring_choosed);
        } else {
            holder.chooseView.setBackgroundResource(R.drawable.ring_nochoose);
        }
        return convertView;
    }

    private class RingHolder {

        public TextView nameView = null;
        public ImageView chooseView = null;

        private RingHolder() {
        }
    }

}
