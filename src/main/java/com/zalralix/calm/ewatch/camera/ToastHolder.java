/*
 * Changeable holder for one Toast reference, null until a toast is assigned.
 */
package com.zalralix.calm.ewatch.camera;

import android.widget.Toast;

public class ToastHolder {
    public Toast toast = null;

    ToastHolder() {
    }
}
