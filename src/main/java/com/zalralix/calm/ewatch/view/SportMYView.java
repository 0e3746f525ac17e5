/*
 * A horizontally wide bar chart of step totals, one 80 px slot per ReminderInfo item, with labels
 * below a baseline and the selected bar in its own colour. The measured width comes from the item
 * count, so setData must come before layout and drawing. On a tap, the raw screen position goes to
 * the month or year listener, chosen by the data's chartType. The tap is detected when the finger
 * is lifted within 30 px horizontally of where it went down.
 */
package com.zalralix.calm.ewatch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.data.HeartRateSettings;
import com.zalralix.calm.ewatch.data.ReminderInfo;
import com.zalralix.calm.ewatch.listeners.FloatPairCallback;
import com.zalralix.calm.ewatch.listeners.FloatPairListener;
import com.zalralix.calm.ewatch.packet.R;
import com.zalralix.calm.ewatch.tools.DateUtils;

import java.util.ArrayList;

public class SportMYView extends View {
    private HeartRateSettings data;
    private float downX;
    /**
     * Set in onMeasure and used as the baseline's length in onDraw.
     */
    private int contentWidth;
    private FloatPairListener monthListener;
    private FloatPairCallback yearListener;
    /**
     * Index of the highlighted bar. setNowChooseTag changes it without a redraw; setSelectedIndex
     * also calls invalidate.
     */
    private int selectedIndex = 0;
    private int viewHeight;
    private float baseY;
    private Context context;

    public SportMYView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setContext(context);
    }

    public SportMYView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public SportMYView(Context context) {
        super(context);
        setContext(context);
    }

    public void setData(HeartRateSettings settings) {
        this.data = settings;
    }

    public void setNowChooseTag(int selectPosition) {
        this.selectedIndex = selectPosition;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 80 px per item, so 12 items measure 960 px wide.
        int goalX = data.items.size() * 80;
        setMeasuredDimension(goalX, heightMeasureSpec);
        contentWidth = goalX;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    public void setMonthListener(FloatPairListener l) {
        monthListener = l;
    }

    public void setYearListener(FloatPairCallback l) {
        yearListener = l;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getWidth();
        viewHeight = this.getHeight();
        Paint tablePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tablePaint.setStrokeWidth(1);
        tablePaint.setTextSize(30);
        tablePaint.setAntiAlias(true);
        tablePaint.setStyle(Paint.Style.FILL);
        // The width of one suffix character, used to shift each label left by one and a half
        // characters.
        float yAxislabelTextWidth = tablePaint.measureText("日");
        Paint.FontMetrics fm = tablePaint.getFontMetrics();
        float yAxislabelTextHeight = (float) Math.ceil(fm.descent - fm.ascent);
        ArrayList items = data.items;
        AppUtil.logMessage("stepListsize----------------------=:" + items.size());
        if (items != null && items.size() > 0) {
            // Finds the most steps so every bar is scaled against it.
            int maxSteps = ((ReminderInfo) items.get(0)).steps;
            for (int i = 1; i < items.size(); i++) {
                if (((ReminderInfo) items.get(i)).steps > maxSteps) {
                    maxSteps = ((ReminderInfo) items.get(i)).steps;
                }
            }
            // The baseline leaves room below it for one text row plus a 20 dp gap.
            baseY = viewHeight - yAxislabelTextHeight - DateUtils.dipToPx(context, 20);
            // Adding 1000 keeps the tallest bar below the top. Example: baseY 400 and 3000 peak
            // steps give 0.1 px per step, so the tallest bar is 300 px.
            float interval = baseY / Float.valueOf(maxSteps + 1000);
            tablePaint.setColor(getResources().getColor(R.color.trend_sport_light_line));
            canvas.drawLine(0, viewHeight - yAxislabelTextHeight - DateUtils.dipToPx(context, 20), contentWidth, viewHeight - yAxislabelTextHeight - DateUtils.dipToPx(context, 20), tablePaint);
            tablePaint.setColor(getResources().getColor(R.color.white));
            // chartType 1 labels items with the 日 suffix, and any other value uses 月.
            for (int i = 0; i < items.size(); i++) {
            	if(((ReminderInfo) items.get(i)).id > 8){
            		if (data.chartType == 1) {                            	
                        // The label is placed near slot centre 40 + i * 80, with its baseline at
                        // the bottom edge. For i = 2 and a character width of 30, it starts at 200
                        // - 45 = 155.
                        canvas.drawText(((ReminderInfo) items.get(i)).id + "日", 40 + i * 80 - yAxislabelTextWidth * 1.5f, viewHeight, tablePaint);
                    } else {                
                    	
                        canvas.drawText(((ReminderInfo) items.get(i)).id + "月", 40 + i * 80 - yAxislabelTextWidth *1.5f, viewHeight, tablePaint);
                    }           	
            	}else{
            		if (data.chartType == 1) {
                        canvas.drawText(((ReminderInfo)items.get(i)).id + "日", 40 + i * 80 - yAxislabelTextWidth * 1.5f, viewHeight, tablePaint);
                    } else {
                    	
                        canvas.drawText(((ReminderInfo) items.get(i)).id + "月", 40 + i * 80 - yAxislabelTextWidth * 1.5f, viewHeight, tablePaint);
                    }
            		
            	}
                
            }

            for (int i = 0; i < items.size(); i++) {
                if (selectedIndex == i) {
                    tablePaint.setColor(getResources().getColor(R.color.trend_sport_choose));
                } else {
                    tablePaint.setColor(getResources().getColor(R.color.trend_sport_non));
                }
                // Each 80 px slot holds a 60 px bar followed by a 20 px gap. For i = 2 the bar
                // runs from 160 to 220 and rises steps * interval above baseY.
                canvas.drawRect(i * 60 + i * 20, baseY - (((ReminderInfo) items.get(i)).steps * interval), (i + 1) * 60 + i * 20, baseY, tablePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Starting at true consumes ACTION_DOWN; without that, the view would not receive the
        // matching ACTION_UP.
        boolean ret = true;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Raw screen X, so the DOWN and UP positions are compared in the same screen
            // coordinates.
            downX = event.getRawX();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = event.getRawX();// 获取当前点坐标
            float y = event.getRawY();// 获取当前点坐标
            // only a tap (small horizontal movement) selects an item
            if (x - downX < 30 && x - downX > -30) {
                // chartType 1 reports to the month listener and 2 to the year listener. Other values
                // report nothing.
                if (data.chartType == 1) {
                    if (monthListener != null) {
                        // Listeners get raw screen coordinates, not an item index, so mapping a
                        // tap to a bar is up to them.
                        monthListener.onFloats(x, y);
                    }
                } else if (data.chartType == 2) {
                    if (yearListener != null) {
                        yearListener.onPair(x, y);
                    }
                }
            }
        } else {
            // Other actions, such as MOVE and CANCEL, get the default View handling.
            ret = super.onTouchEvent(event);
        }
        return ret;
    }

    /**
     * Unlike setNowChooseTag, this triggers a redraw so the new highlight appears.
     */
    public void setSelectedIndex(int position) {
        selectedIndex = position;
        invalidate();
    }
}
