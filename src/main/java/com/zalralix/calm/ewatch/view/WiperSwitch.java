package com.zalralix.calm.ewatch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;

/**
 * On/off switch drawn as a track with a round knob: green track and knob on the right when on,
 * grey track and knob on the left when off. A tap flips it; a drag leaves it on the side where the
 * knob is let go. Either way the listener hears the new state.
 */
public class WiperSwitch extends View {

	public interface OnChangedListener {
		void onChanged(WiperSwitch wiperSwitch, boolean checkState);
	}

	private static final int COLOR_ON = Color.rgb(0x4C, 0xD9, 0x64);
	private static final int COLOR_OFF = Color.rgb(0xBD, 0xBD, 0xBD);

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();
	private final int touchSlop;
	private boolean checked;
	private OnChangedListener listener;
	private float downX;
	private float knobX = -1; // finger position while dragging, -1 otherwise

	public WiperSwitch(Context context) {
		this(context, null);
	}

	public WiperSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setClickable(true);
	}

	/** Sets the state without telling the listener. */
	public void setChecked(boolean checked) {
		this.checked = checked;
		invalidate();
	}

	public void setOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	private void changeTo(boolean state) {
		knobX = -1;
		if (state != checked) {
			checked = state;
			if (listener != null) {
				listener.onChanged(this, checked);
			}
		}
		invalidate();
	}

	@Override
	public boolean performClick() {
		changeTo(!checked);
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (52 * d), widthMeasureSpec),
				resolveSize((int) (30 * d), heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (knobX >= 0 || Math.abs(event.getX() - downX) > touchSlop) {
				knobX = event.getX();
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (knobX >= 0) {
				changeTo(event.getX() > getWidth() / 2f);
			} else {
				performClick();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			knobX = -1;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		float r = h / 2f;
		track.set(0, 0, w, h);
		paint.setColor(checked ? COLOR_ON : COLOR_OFF);
		canvas.drawRoundRect(track, r, r, paint);
		float x = knobX >= 0 ? knobX : (checked ? w - r : r);
		x = Math.max(r, Math.min(w - r, x));
		paint.setColor(Color.WHITE);
		canvas.drawCircle(x, r, r - 2, paint);
	}
}
