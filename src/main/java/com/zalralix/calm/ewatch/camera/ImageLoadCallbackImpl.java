/*
 * Gives a loaded drawable to the grid cell whose ImageView is tagged with that image path. If no
 * cell shows the path any longer, the drawable is dropped.
 */
package com.zalralix.calm.ewatch.camera;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

class ImageLoadCallbackImpl implements ImageLoader.ImageLoadCallback {
    final GridImageAdapter owner;

    ImageLoadCallbackImpl(GridImageAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onImageLoaded(Drawable drawable, String imageUrl) {
        ImageView imageView = (ImageView) this.owner.gridView.findViewWithTag(imageUrl);
        if (imageView != null) {
            imageView.setImageDrawable(drawable);
        }
    }
}
