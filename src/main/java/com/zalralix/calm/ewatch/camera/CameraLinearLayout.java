/*
 * LinearLayout subclass whose only constructor passes a null context to the superclass.
 */
package com.zalralix.calm.ewatch.camera;

import android.annotation.SuppressLint;
import android.widget.LinearLayout;

@SuppressLint("NewApi")
public class CameraLinearLayout extends LinearLayout {

	protected CameraLinearLayout() {
		super(null);
	}
}
