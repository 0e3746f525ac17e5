package com.zalralix.calm.ewatch.camera;

import android.app.Activity;

/**
 * The remote camera screen, opened from the menu's photo row.
 */
public class PhotoActivity extends Activity {
}
