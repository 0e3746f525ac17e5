/*
 * A ProgressBar that paints its progress as a whole-number percentage, in white, centred over the
 * bar. setProgress rebuilds the label before passing the value to ProgressBar, and onDraw measures
 * the label and centres it.
 */
package com.zalralix.calm.ewatch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MyProgressbar extends ProgressBar {
    private Paint paint;
    private String text;

    public MyProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public MyProgressbar(Context context) {
        super(context);
        initPaint();
    }

    public MyProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setTextSize(18);
    }

    private void setText(int progress) {
        // Multiplying by 1.0f makes the division a float division; integer division would give 0
        // for every value below max. For progress 37 of max 200 this gives 0.185, which truncates
        // to 18 and the label "18%".
        float fraction = progress * 1.0f / getMax();
        int percent = (int) (fraction * 100);
        text = String.valueOf(percent) + "%";
    }

    @Override
    public synchronized void setProgress(int progress) {
        setText(progress);
        super.setProgress(progress);

    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);        
        Rect rect = new Rect();        
        paint.getTextBounds(text, 0, text.length(), rect);
        // getTextBounds returns bounds relative to the baseline origin, so taking away their
        // centre from the view centre puts the middle of the text in the middle of the view.
        int x = (getWidth() / 2) - rect.centerX();
        int y = (getHeight() / 2) - rect.centerY();        
        canvas.drawText(text, x, y,paint);           

    }
}
