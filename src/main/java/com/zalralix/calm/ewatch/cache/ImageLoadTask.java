/*
 * Carries one image request through ImageLoaderManager: the target view, the local file and source
 * URL, the requested size, and how to fit the image to that size.
 */
package com.zalralix.calm.ewatch.cache;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.widget.ImageView;

public class ImageLoadTask {
    public ImageView view = null;
    
    public String filePath = null;
    
    public String url = null;
    
    /**
     * -1 means no placeholder is set before loading.
     */
    public int placeholderResId = -1;
    
    public int width = 0;
    
    public int height = 0;
    
    // 1000 = fit inside, 1001 = stretch to size, 1002 = thumbnail
    public int scaleType = 1002;
    
    public boolean fadeIn = true;
    
	/**
	 * Values above 0 give the decoded bitmap rounded corners of this radius in pixels.
	 */
	public int roundRadius = 0;
    
    public Config config = Bitmap.Config.ARGB_8888;
    
    public boolean useCache = true;
    
    public ImageLoadTask(ImageView view, int placeholderResId, String filePath, String url, int width, int height, int scaleType) {
		this.view = view;
		this.placeholderResId = placeholderResId;
		this.filePath = filePath;
		this.url = url;
		this.width = width;
	    this.height = height;
	    this.scaleType = scaleType;
	}
}
