/*
 * Holds a grid item view, looks up its image view by id on the first request and returns the
 * cached reference after that.
 */
package com.zalralix.calm.ewatch.camera;

import android.view.View;
import android.widget.ImageView;

import com.zalralix.calm.ewatch.packet.R;

public class GridViewHolder {
    private ImageView image;
    private View itemView;

    public GridViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public ImageView getImageView() {
        if (image == null) {
            image = (ImageView) itemView.findViewById(R.id.grid_item_img);
        }
        return image;
    }

}
