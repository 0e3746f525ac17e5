/*
 * While the finger drags, onTouchEvent passes each move's pixel delta to doScroll. On release it
 * either starts a Scroller fling or calls justify. scrollStep then replays the scroller's
 * positions into doScroll every 10 ms. When a fling ends, scrollStep calls justify, which starts a
 * 300 ms snap; when that snap ends, finishScrolling tells the listeners. The shown position is
 * currentItem plus scrollOffset, which doScroll keeps in step and onDraw reads.
 */
package com.zalralix.calm.ewatch.view;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * Vertical picker wheel: shows visibleItems rows of an {@link ArrayWheelAdapter}, the middle one
 * (the current item) highlighted. Drag and fling scroll it; it always comes to rest on an item.
 * Scrolling listeners hear when a drag starts and when the wheel has settled.
 */
public class WheelView extends View {

	public interface OnWheelScrollListener {
		void onScrollingStarted(WheelView wheel);
		void onScrollingFinished(WheelView wheel);
	}

	private ArrayWheelAdapter<?> adapter;
	/**
	 * Index of the row drawn at the center when scrollOffset is 0; doScroll moves it by one for
	 * each whole row passed.
	 */
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic;
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final int baseItemHeight;
	private final int touchSlop, minFling, maxFling;
	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private int scrollOffset; // pixels the rows are moved down from rest, |offset| < item height
	private int lastScrollerY;
	private float downY, lastY;
	private boolean dragging; // finger is moving the wheel
	private boolean scrolling; // between onScrollingStarted and onScrollingFinished
	private boolean justifying; // the scroller is snapping to an item

	/**
	 * The scroller reports absolute y starting at 0, so each step passes only the change since the
	 * last step. After a fling ends (justifying false), it runs justify once; after the snap that
	 * justify started, it runs finishScrolling. doScroll's forceFinished at an end of the list
	 * also lands here as finished.
	 */
	private final Runnable scrollStep = new Runnable() {
		public void run() {
			if (scroller.computeScrollOffset()) {
				int y = scroller.getCurrY();
				doScroll(y - lastScrollerY);
				lastScrollerY = y;
			}
			if (!scroller.isFinished()) {
				postDelayed(this, 10);
			} else if (!justifying) {
				justify();
			} else {
				finishScrolling();
			}
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float d = context.getResources().getDisplayMetrics().density;
		textPaint.setTextSize(18 * d);
		textPaint.setColor(Color.GRAY);
		textPaint.setTextAlign(Paint.Align.CENTER);
		centerPaint.setTextSize(22 * d);
		centerPaint.setColor(Color.WHITE);
		centerPaint.setFakeBoldText(true);
		centerPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.rgb(0x33, 0x99, 0xFF));
		linePaint.setStrokeWidth(d);
		// Row height used before layout (when getHeight is 0) and as the per-row unit in
		// onMeasure.
		baseItemHeight = (int) (40 * d);
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minFling = vc.getScaledMinimumFlingVelocity();
		maxFling = vc.getScaledMaximumFlingVelocity();
		scroller = new Scroller(context);
	}

	public void setAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		// Keeps the old index when it still fits. With an empty adapter, count-1 is -1 and
		// Math.max lifts the result to 0.
		currentItem = Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
		scrollOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setCurrentItem(int index) {
		currentItem = index;
		scrollOffset = 0;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int itemHeight() {
		// Rows split the laid-out height evenly; before layout the height is 0 and the fixed 40 dp
		// height is used.
		int h = getHeight() / visibleItems;
		return h > 0 ? h : baseItemHeight;
	}

	private int itemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	/** Moves the rows by dy pixels, stepping the current item each whole row passed. */
	private void doScroll(int dy) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		int ih = itemHeight();
		scrollOffset += dy;
		// Division truncates toward zero, so the leftover keeps its sign and stays under one row.
		// Example: ih 40, offset 30, dy 25 gives offset 55, shift 1, pos = currentItem-1, offset
		// 15. An offset of -55 gives shift -1, pos = currentItem+1, offset -15.
		int shift = scrollOffset / ih;
		int pos = currentItem - shift;
		scrollOffset -= shift * ih;
		if (cyclic) {
			// Wraps negative positions too: pos -1 with count 12 gives ((-1 % 12) + 12) % 12 = 11.
			pos = ((pos % count) + count) % count;
		} else {
			// no rows past the ends: stop there
			boolean pastTop = pos < 0 || pos == 0 && scrollOffset > 0;
			// At the last item a negative offset would pull blank space up from below, just as a
			// positive offset at item 0 would show blank space above it.
			boolean pastEnd = pos > count - 1 || pos == count - 1 && scrollOffset < 0;
			if (pastTop || pastEnd) {
				pos = pastTop ? 0 : count - 1;
				scrollOffset = 0;
				// Stopping the scroller makes scrollStep see it finished, so a fling that hits an
				// end moves straight on to justify.
				scroller.forceFinished(true);
			}
		}
		currentItem = pos;
		invalidate();
	}

	/**
	 * Snaps to the nearest row. With ih 40: offset 15 gives target -15 (back to the current item);
	 * offset 25 (over 20) gives target 15, which reaches 40 and makes doScroll step to the
	 * previous item; offset -25 gives target -15. justifying is set first so that scrollStep ends
	 * the snap with finishScrolling, not a second justify.
	 */
	private void justify() {
		justifying = true;
		int ih = itemHeight();
		int target = -scrollOffset;
		if (Math.abs(scrollOffset) > ih / 2) {
			target = scrollOffset > 0 ? ih - scrollOffset : -ih - scrollOffset;
		}
		if (target == 0) {
			finishScrolling();
			return;
		}
		lastScrollerY = 0;
		scroller.startScroll(0, 0, 0, target, 300);
		post(scrollStep);
	}

	/**
	 * Listeners hear a finish only while scrolling is set, so each onScrollingStarted gets exactly
	 * one onScrollingFinished, and a justify with nothing started fires none.
	 */
	private void finishScrolling() {
		justifying = false;
		invalidate();
		if (scrolling) {
			scrolling = false;
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingFinished(this);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		for (int i = 0; i < itemsCount(); i++) {
			width = Math.max(width, (int) centerPaint.measureText(adapter.getItem(i)));
		}
		// Width is the widest item in the larger bold center paint, plus one base row height of
		// margin on each side, plus padding; the wanted height is visibleItems base rows.
		width += 2 * baseItemHeight + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(baseItemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = itemsCount();
		int ih = itemHeight();
		float center = getHeight() / 2f, x = getWidth() / 2f;
		// The two lines bound the center row and are drawn even when there are no items.
		canvas.drawLine(0, center - ih / 2f, getWidth(), center - ih / 2f, linePaint);
		canvas.drawLine(0, center + ih / 2f, getWidth(), center + ih / 2f, linePaint);
		if (count == 0) {
			return;
		}
		// Draws one extra row past each edge so rows sliding in during a scroll already exist;
		// visibleItems 5 gives half 3 and seven rows, k -3..3.
		int half = visibleItems / 2 + 1;
		for (int k = -half; k <= half; k++) {
			int index = currentItem + k;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			float y = center + k * ih + scrollOffset;
			// Whichever row lies within half a row of the center gets the highlight paint, so the
			// highlight moves to the nearest row while dragging.
			Paint p = Math.abs(y - center) < ih / 2f ? centerPaint : textPaint;
			Paint.FontMetrics fm = p.getFontMetrics();
			// ascent is negative and descent positive, so subtracting their half-sum puts the
			// glyphs' vertical middle on y.
			canvas.drawText(adapter.getItem(index), x, y - (fm.ascent + fm.descent) / 2, p);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (itemsCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops the parent from taking the gesture, halts any fling or snap, and
			// drops the pending scrollStep so that only the finger moves the wheel.
			getParent().requestDisallowInterceptTouchEvent(true);
			scroller.forceFinished(true);
			removeCallbacks(scrollStep);
			justifying = false;
			downY = lastY = event.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging starts only once the finger has passed touchSlop. lastY is reset there so
			// the slop distance is not applied as a jump. If a touch interrupts a fling, scrolling
			// is already true, so no second start is sent.
			if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
				dragging = true;
				lastY = event.getY();
				if (!scrolling) {
					scrolling = true;
					for (OnWheelScrollListener l : scrollingListeners) {
						l.onScrollingStarted(this);
					}
				}
			}
			if (dragging) {
				int dy = (int) (event.getY() - lastY);
				doScroll(dy);
				// lastY advances by the truncated int, not to the event's y, so fractional pixels
				// carry into the next move instead of being lost.
				lastY += dy;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity in pixels per second, capped at the system maximum fling speed.
			velocityTracker.computeCurrentVelocity(1000, maxFling);
			int vy = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			dragging = false;
			// A tap that never dragged leaves scrolling false and does nothing. The fling bounds
			// are effectively open, because doScroll stops the wheel at the list ends itself.
			if (scrolling && Math.abs(vy) > minFling) {
				lastScrollerY = 0;
				scroller.fling(0, 0, 0, vy, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				post(scrollStep);
			} else if (scrolling) {
				justify();
			}
			break;
		}
		// Claims every event while there are items, so the view keeps receiving the rest of the
		// gesture.
		return true;
	}
}
