/*
 * Background thread that loads one image from its path and puts it in the loader's cache as a soft
 * reference. It then sends the drawable to the handler as a message with what 0, for delivery on
 * the handler's thread.
 */
package com.zalralix.calm.ewatch.camera;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

class ImageLoadThread extends Thread {
    final ImageLoader owner;
    private final Handler handler;
    private final String path;

    ImageLoadThread(ImageLoader owner, String path, Handler handler) {
        this.owner = owner;
        this.path = path;
        this.handler = handler;
    }

    @Override
    public void run() {
        Drawable d = ImageLoader.loadDrawableFromPath(path);
        owner.imageCache.put(path, new SoftReference<Drawable>(d));

        Message msg = handler.obtainMessage(0, d);
        handler.sendMessage(msg);
    }
}
