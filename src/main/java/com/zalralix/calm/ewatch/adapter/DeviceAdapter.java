/*
 * Shows a list of StringPair entries in device_item rows, with each entry's first value in the
 * name view and its second value in the address view. getCount and getDevice treat a null list as
 * empty. getView reuses recycled rows through a DeviceHolder kept in the row's tag, so each row
 * looks up its two text views only once.
 */
package com.zalralix.calm.ewatch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalralix.calm.ewatch.data.StringPair;
import com.zalralix.calm.ewatch.packet.R;

import java.util.ArrayList;

/**
 *设备列表适配器
 */
public class DeviceAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;

    /**
     * The list is raw, and getDevice casts each element to StringPair. setItems only replaces this
     * reference.
     */
    private ArrayList items;


    @Override
    public Object getItem(int position) {
        return getDevice(position);
    }

    public DeviceAdapter(Context context, ArrayList items) {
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

    public StringPair getDevice(int pos) {
        return this.items != null ? (StringPair)this.items.get(pos) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the ids cannot tell entries apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceHolder holder;
        // A null convertView means a new row: it is inflated, and its views are cached in a holder
        // that is stored in the row's tag.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.device_item, null);
            holder = new DeviceHolder();
            holder.nameView = (TextView)convertView.findViewById(R.id.device_item_tv_name);
            holder.addressView = (TextView)convertView.findViewById(R.id.device_item_tv_address);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder stored in its tag when it was first
            // inflated.
            holder = (DeviceHolder)convertView.getTag();
        }
        // The text is set on every call, whether the row is new or reused, so a reused row shows
        // the current entry.
        holder.nameView.setText(getDevice(position).first);
        holder.addressView.setText(getDevice(position).second);
        return convertView;
    }

    private class DeviceHolder {

        public TextView nameView = null;
        public TextView addressView = null;

        private DeviceHolder() {
        }
    }

}
