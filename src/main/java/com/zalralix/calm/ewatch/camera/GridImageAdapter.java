/*
 * Adapter for a grid of ImageItem paths. It shows a cached drawable at once, or a loading
 * placeholder while ImageLoader fetches the image in the background.
 */
package com.zalralix.calm.ewatch.camera;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.zalralix.calm.ewatch.packet.R;

import java.util.List;

public class GridImageAdapter extends ArrayAdapter {

    private ImageLoader imageLoader;
    GridView gridView;

    public GridImageAdapter(Activity activity, List items, GridView gridView) {
        super(activity, 0, items);
        this.gridView = gridView;
        imageLoader = new ImageLoader();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Activity activity = (Activity) getContext();
        GridViewHolder holder;
        // Rows are inflated once and then reused, and the holder kept as the view's tag caches the
        // ImageView lookup.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.grid_item, null);
            holder = new GridViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }

        ImageItem item = (ImageItem) getItem(position);
        String imgUrl = item.getImagePath();
        ImageView image = holder.getImageView();
        // Tagging the view with its path lets the load callback find only a cell still showing
        // that path. A recycled cell gets a new tag, so a stale result matches nothing.
        image.setTag(imgUrl);

        Drawable cacheImage = imageLoader.loadDrawable(imgUrl, new ImageLoadCallbackImpl(this));
        if (cacheImage == null) {
            image.setImageResource(R.drawable.loading);
        } else {
            image.setImageDrawable(cacheImage);
        }

        return convertView;
    }
}
