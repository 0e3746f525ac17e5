/*
 * Receives media scanner completion callbacks but ignores the path and URI, so a finished scan
 * triggers nothing in the activity.
 */
package com.zalralix.calm.ewatch.camera;

import android.media.MediaScannerConnection;
import android.net.Uri;

class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
	    final PhotoActivity activity;

	    ScanCompletedListener(PhotoActivity activity) {
	        this.activity = activity;
	    }

	    @Override
	    public void onScanCompleted(String path, Uri uri) { 
	    }
	}
