/*
 * A ProgressBar that paints "progress/max" in white, centred over the bar. setProgress rebuilds
 * the label before passing the value to ProgressBar, and onDraw measures the label and centres it.
 */
package com.zalralix.calm.ewatch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SyncProgress extends ProgressBar{
	private Paint paint;	 
    private String text; 
	
	public SyncProgress(Context context) {
		 super(context);
		 initPaint();
	}
	public SyncProgress(Context context, AttributeSet attrs) {
		 super(context, attrs);
		 initPaint();
	}
	public SyncProgress(Context context, AttributeSet attrs, int defStyle) {
		 super(context, attrs, defStyle);
		 initPaint();
	}
	private void initPaint(){		
		 paint = new Paint(); 
	     paint.setAntiAlias(true);  
	     paint.setColor(Color.WHITE);  
	     paint.setTextSize(18);   
	}	 
	 private void setText(int progress) {  
	     // Max is read when setProgress runs. Progress 3 with max 10 gives "3/10"; changing max
	     // later leaves the old value in the label until the next setProgress.
	     text = String.valueOf(progress)+"/"+getMax();  
	 } 
	 public synchronized void setProgress(int progress) {  
     setText(progress);  
     super.setProgress(progress);  
   }  
   protected synchronized void onDraw(Canvas canvas) { 
     super.onDraw(canvas);  
     Rect rect = new Rect();  
     paint.getTextBounds(text, 0, text.length(), rect);

     // Bounds are relative to the text baseline, so subtracting their centre from the view centre
     // centres the text both ways.
     int x = (getWidth() / 2) - rect.centerX();
     int y = (getHeight() / 2) - rect.centerY();  
     canvas.drawText(text, x, y,paint);  
   }   

}
