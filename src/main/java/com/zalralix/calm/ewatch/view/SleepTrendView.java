/*
 * A view that draws sleep as filled bars along a time axis. Level 2 segments get a bar one third
 * of the view's height in the light colour, level 3 segments two thirds in the deep colour, and
 * other levels draw nothing. setSleepData stores the list, time origin, span and split index that
 * onDraw uses to place each bar.
 */
package com.zalralix.calm.ewatch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.data.SleepSegment;
import com.zalralix.calm.ewatch.packet.R;

import java.util.ArrayList;

public class SleepTrendView extends View {
    /**
     * Raw list; onDraw casts each element to SleepSegment, so any other element type throws
     * ClassCastException while drawing.
     */
    private ArrayList sleepList;

    private int startTime = 0;
    private int timeSpan = 0;
    private int splitIndex = 0;

    public SleepTrendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SleepTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SleepTrendView(Context context) {
        super(context);
    }

    /**
     * Only stores the values and logs them; it does not call invalidate, so the view is not
     * redrawn here.
     */
    public void setSleepData(ArrayList list, int timeStart, int timeSpan, int split) {
        sleepList = list;
        startTime = timeStart;
        this.timeSpan = timeSpan;
        splitIndex = split;
        AppUtil.logMessage(startTime + " " + timeSpan + " " + splitIndex);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sleepList != null && sleepList.size() > 0) {
            int width = this.getWidth();
            int height = this.getHeight();
            // Pixels per time unit, in float division. Example: width 600 and timeSpan 120 give 5
            // px per unit.
            float interval = width / Float.valueOf(timeSpan);
            // Integer division happens first. A height of 100 gives 33 * 2 = 66 for deep bars and
            // 33 for light bars.
            int deepHeight = height / 3 * 2;
            int lightHeight = height / 3 * 1;

            Paint tablePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            tablePaint.setStrokeWidth(1);
            tablePaint.setTextSize(16);
            tablePaint.setStyle(Paint.Style.STROKE);
            // Only the later FILL call takes effect, so the bars are filled.
            tablePaint.setStyle(Paint.Style.FILL);
            // When startTime is above 80, each segment gets a bar one time unit wide. Entries
            // before splitIndex are placed at time - startTime. Later entries are placed at time +
            // splitIndex. Example: with interval 5 and startTime 90, an early entry at time 95
            // spans 25 to 30 px. With splitIndex 10, a later entry at time 3 spans 65 to 70 px.
            if (startTime > 80) {
                for (int i = 0; i < sleepList.size(); i++) {
                    if (i < splitIndex) {
                        if (((SleepSegment) sleepList.get(i)).level == 2) {//浅睡
                            tablePaint.setColor(getResources().getColor(R.color.trend_sleep_light_color));
                            canvas.drawRect((((SleepSegment) sleepList.get(i)).time - startTime) * interval, height - lightHeight, (((SleepSegment) sleepList.get(i)).time - startTime + 1) * interval, height, tablePaint);
                        } else if (((SleepSegment) sleepList.get(i)).level == 3) {
                            tablePaint.setColor(getResources().getColor(R.color.trend_sleep_deep_color));
                            canvas.drawRect((((SleepSegment) sleepList.get(i)).time - startTime) * interval, height - deepHeight, (((SleepSegment) sleepList.get(i)).time - startTime + 1) * interval, height, tablePaint);
                        }
                    } else {
                        if (((SleepSegment) sleepList.get(i)).level == 2) {//浅睡
                            tablePaint.setColor(getResources().getColor(R.color.trend_sleep_light_color));
                            canvas.drawRect((((SleepSegment) sleepList.get(i)).time + splitIndex) * interval, height - lightHeight, (((SleepSegment) sleepList.get(i)).time + splitIndex + 1) * interval, height, tablePaint);
                        } else if (((SleepSegment) sleepList.get(i)).level == 3) {            	
                            tablePaint.setColor(getResources().getColor(R.color.trend_sleep_deep_color));
                            canvas.drawRect((((SleepSegment) sleepList.get(i)).time + splitIndex) * interval, height - deepHeight, (((SleepSegment) sleepList.get(i)).time + splitIndex + 1) * interval, height, tablePaint);
                        }
                    }
                }
            } else {
                // In this branch each bar runs from its own time to the next entry's time, both
                // shifted by splitIndex. The last entry only closes the bar before it and gets no
                // bar of its own, so a list of one draws nothing.
                for (int i = 0; i < sleepList.size() - 1; i++) {
                    if (((SleepSegment) sleepList.get(i)).level == 2) {//浅睡
                        tablePaint.setColor(getResources().getColor(R.color.trend_sleep_light_color));
                        canvas.drawRect((((SleepSegment) sleepList.get(i)).time + splitIndex) * interval, height - lightHeight, (((SleepSegment) sleepList.get(i + 1)).time + splitIndex) * interval, height, tablePaint);
                    } else if (((SleepSegment) sleepList.get(i)).level == 3) {
                        tablePaint.setColor(getResources().getColor(R.color.trend_sleep_deep_color));
                        canvas.drawRect((((SleepSegment) sleepList.get(i)).time + splitIndex) * interval, height - deepHeight, (((SleepSegment) sleepList.get(i + 1)).time + splitIndex) * interval, height, tablePaint);
                    }
                }
            }
        }
    }

}
