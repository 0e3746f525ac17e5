/*
 * Comparator for camera sizes that orders by width alone, widest first.
 */
package com.zalralix.calm.ewatch.camera;

import android.hardware.Camera;

import java.util.Comparator;

@SuppressWarnings("deprecation")
class SizeComparator implements Comparator<Camera.Size> {
    final PhotoActivityCamera owner;

    SizeComparator(PhotoActivityCamera owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Camera.Size a, Camera.Size b) {
        return compareSizes(a, b);
    }

    // sorts by width, largest first
    public int compareSizes(Camera.Size a, Camera.Size b) {
        // Equal widths compare as equal whatever the heights, so 640x480 and 640x360 keep their
        // relative order in a stable sort.
        if (a.width == b.width) {
            return 0;
        } else if (a.width > b.width) {
            return -1;
        }
        return 1;
    }
}
