/*
 * View that holds a photo caption split at each newline, so the text a\nb gives two lines. Its
 * paint and rectangles are created once and kept for drawing.
 */
package com.zalralix.calm.ewatch.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

class TextOverlayView extends View {
    final PhotoActivityCamera owner;
    private String[] lines = null;
    private Paint paint = new Paint();
    private Rect textBounds = new Rect();
    private Rect drawBounds = new Rect();
    private RectF drawBoundsF = new RectF();

    public TextOverlayView(PhotoActivityCamera owner, String photoText, Context context) {
        super(context);
        this.owner = owner;
        // photoText must not be null, since split is called on it directly.
        lines = photoText.split("\n");
    }

    @Override
    protected void onDraw(Canvas canvas) {
    }
}
