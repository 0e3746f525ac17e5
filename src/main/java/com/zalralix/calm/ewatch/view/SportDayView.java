/*
 * Draws one day's step chart. Dashed lines are drawn every 500 steps with labels on the left. On
 * top of them, each item in the WearSettings list gets a bar in one column, coloured by step band.
 * setData must be called before the first draw, because onDraw reads settings.items with no null
 * check on settings.
 */
package com.zalralix.calm.ewatch.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zalralix.calm.ewatch.data.RangePair;
import com.zalralix.calm.ewatch.data.WearSettings;
import com.zalralix.calm.ewatch.packet.R;

import java.util.ArrayList;

public class SportDayView extends View {
    private WearSettings settings;

    /**
     * Step value at the top of the view. It stays 3500 until setMaxYValue changes it.
     */
    private int maxYValue = 3500;

    public SportDayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SportDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SportDayView(Context context) {
        super(context);
    }

    public void setMaxYValue(int aimStepCount) {
        maxYValue = aimStepCount;
    }

    public void setData(WearSettings settings) {
        this.settings = settings;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint tablePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tablePaint.setStrokeWidth(1);
        tablePaint.setTextSize(16);
        tablePaint.setAntiAlias(true);
        tablePaint.setStyle(Paint.Style.FILL);
        int width = this.getWidth();
        int height = this.getHeight();
        float yAxislabelTextWidth = tablePaint.measureText("0");
        Paint.FontMetrics fm = tablePaint.getFontMetrics();
        float yAxislabelTextHeight = (float) Math.ceil(fm.descent - fm.ascent);
        // Integer division. 3500 gives 7, and the loop below then draws lines at 500 through 3000
        // but none at the top value. Any maxYValue under 1000 draws no lines.
        int scaleCount = maxYValue / 500;

        // draw y-axis scale labels and dashed lines
        tablePaint.setColor(getResources().getColor(R.color.trend_sport_light_line));
        tablePaint.setPathEffect(new DashPathEffect(new float[]{2, 2}, 1));
        // Pixels per step. Height 700 with maximum 3500 gives 0.2, so the 500 line sits 100 px
        // above the bottom.
        float interval = height / Float.valueOf(maxYValue);
        for (int i = 1; i < scaleCount; i++) {
            canvas.drawText(" " + String.valueOf(i * 500), 0, height - i * 500 * interval, tablePaint);
            // Labels from " 1000" upward are one digit longer than " 500", so their line starts
            // one "0"-width further right to clear the text.
            if (i * 500 < 1000) {
                canvas.drawLine(yAxislabelTextWidth * 4, height - i * 500 * interval, width, height - i * 500 * interval, tablePaint);
            } else {
                canvas.drawLine(yAxislabelTextWidth * 5, height - i * 500 * interval, width, height - i * 500 * interval, tablePaint);
            }
        }
        // draw step data
        ArrayList items = settings.items;
        if (items != null && items.size() > 0) {
            // The columns cover startHour to endHour inclusive, with four per hour. Hours 8 to 19
            // give 48 columns, and a width of 960 gives 20 px each; integer division drops any
            // remainder.
            int segmentWidth = width / ((settings.endHour - settings.startHour + 1) * 4);
            for (int i = 0; i < items.size(); i++) {
                RangePair pair = (RangePair) items.get(i);
                // pair.min counts in the same four-per-hour units, so subtracting startHour * 4
                // gives the column. For example, min 37 with startHour 8 gives column 5.
                int xStart = pair.min - settings.startHour * 4;
                // Colour bands by step count: above 2500, 2001 to 2500, 1501 to 2000, 501 to 1500,
                // and 500 or less. Each bar rises pair.max * interval px from the bottom.
                if (pair.max > 2500) {             
                    tablePaint.setColor(getResources().getColor(R.color.trend_sport_2500up));
                    canvas.drawRect(xStart * segmentWidth, height - pair.max * interval, (xStart + 1) * segmentWidth, height, tablePaint);

                } else if (pair.max > 2000) {                	
                    tablePaint.setColor(getResources().getColor(R.color.trend_sport_2500));
                    canvas.drawRect(xStart * segmentWidth, height - pair.max * interval, (xStart + 1) * segmentWidth, height, tablePaint);
                } else if (pair.max > 1500) {                	
                    tablePaint.setColor(getResources().getColor(R.color.trend_sport_2000));
                    canvas.drawRect(xStart * segmentWidth, height - pair.max * interval, (xStart + 1) * segmentWidth, height, tablePaint);
                } else if (pair.max > 500) {
                    tablePaint.setColor(getResources().getColor(R.color.trend_sport_1500));
                    canvas.drawRect(xStart * segmentWidth, height - pair.max * interval, (xStart + 1) * segmentWidth, height, tablePaint);
                } else {
                    tablePaint.setColor(getResources().getColor(R.color.trend_sport_500));
                    canvas.drawRect(xStart * segmentWidth, height - pair.max * interval, (xStart + 1) * segmentWidth, height, tablePaint);
                }
            }
        }
    }
}
