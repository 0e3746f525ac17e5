/*
 * Pan and pinch-zoom for the picture viewer, keeping all gesture state in ShowPictureActivity
 * fields. A press saves the matrix and the start point. Each move rebuilds the matrix from
 * savedMatrix plus the total change since then, rather than adding a change per event. After every
 * event the matrix is applied, and the owner limits the scale and centres the image.
 */
package com.zalralix.calm.ewatch.camera;

import android.graphics.PointF;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

class ImageTouchListener implements View.OnTouchListener {
    final ShowPictureActivity owner;

    ImageTouchListener(ShowPictureActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView imageView = (ImageView) v;

        // touch modes: 0 none, 1 drag, 2 zoom
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                owner.savedMatrix.set(owner.matrix);
                owner.startPoint.set(event.getX(), event.getY());
                owner.touchMode = 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Zoom starts only when the two fingers are more than 10 pixels apart, which keeps
                // the later division by zoomScale away from tiny values.
                owner.zoomScale = spacing(event);
                if (owner.zoomScale > 10f) {
                    owner.savedMatrix.set(owner.matrix);
                    midPoint(owner.midPoint, event);
                    owner.touchMode = 2;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            // Lifting any finger ends the gesture, and a finger left on the screen does not drag
            // again until a new first press.
            case MotionEvent.ACTION_UP:
                owner.touchMode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (owner.touchMode == 1) {
                    owner.matrix.set(owner.savedMatrix);
                    owner.matrix.postTranslate(event.getX() - owner.startPoint.x, event.getY() - owner.startPoint.y);
                } else if (owner.touchMode == 2) {
                    float newZoomScale = spacing(event);
                    if (newZoomScale > 10f) {
                        owner.matrix.set(owner.savedMatrix);
                        // Scale is the current spacing over the starting spacing. Fingers 100
                        // apart that move to 150 apart give 1.5, applied around the saved
                        // midpoint.
                        float scale = (newZoomScale / owner.zoomScale);
                        owner.matrix.postScale(scale, scale, owner.midPoint.x, owner.midPoint.y);
                    }
                }
                break;
        }

        imageView.setImageMatrix(owner.matrix);
        owner.limitScale();
        owner.centerImage();

        return true;
    }

    @SuppressWarnings("deprecation")
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }
}
