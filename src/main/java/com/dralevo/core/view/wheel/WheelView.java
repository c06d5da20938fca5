/*
 * Shows five rows centred on the current index, rebuilding all of them from the adapter whenever
 * the index or the adapter changes, and draws two lines around the middle row. The view takes
 * every touch from its children and feeds it to a GestureDetector. A drag moves one index per step
 * height of finger travel, a fling moves a count derived from its speed, and a tap on another
 * in-range row is reported to the click listeners. Every index change goes through changeCurrent,
 * which rebuilds the rows and notifies the change listeners. The scroll listeners hear the start
 * and finish of drags and of animated setCurrentItem calls.
 */
package com.dralevo.core.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dralevo.core.view.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A vertical wheel: the current item in the middle between two lines, with the items around it
 * above and below. A drag moves one item per item height, a fling moves several, and a tap on
 * another item reports it to the clicking listeners. Every index change reaches the changing
 * listeners, and drags and animated moves are reported to the scrolling listeners when they start
 * and when they finish.
 */
public class WheelView extends LinearLayout {

    /**
     * Rows shown at once; the middle one, slot VISIBLE_ITEMS / 2 = 2, holds the current item.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelViewAdapter mAdapter;
    /**
     * Starts at 0 and changes only through changeCurrent, always to an index inside the adapter at
     * the time of the change.
     */
    private int mCurrentItem;
    /**
     * Item views handed back to the adapter as convertView, one per visible slot.
     */
    private final View[] mItemCache = new View[VISIBLE_ITEMS];
    /**
     * Row height, learned from the first row view that yields one and then kept, even across
     * adapter changes; it is 0 until then, and getStepHeight falls back to 40 dp.
     */
    private int mItemHeight;
    /**
     * True from the first drag step until the touch ends; it guards the start and finish
     * notifications for drags.
     */
    private boolean mScrolling;
    /**
     * Drag distance not yet turned into whole steps; positive for upward finger travel.
     */
    private float mScrollAccum;
    private GestureDetector mGestureDetector;
    /**
     * Used to defer animated moves to a later main-thread message.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Paint mLinePaint = new Paint();

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mLinePaint.setColor(Color.parseColor("#D0D0D0"));
        // The line is at least 1 pixel thick, and one dp thick on denser screens.
        mLinePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Each touch starts with no leftover drag distance.
                mScrollAccum = 0;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!mScrolling) {
                    mScrolling = true;
                    // Reported only at the first drag step of a touch; the finish is sent from
                    // onTouchEvent on up or cancel.
                    notifyScrollingStarted();
                }
                int step = getStepHeight();
                // distanceY is the previous y minus the current y, so an upward drag adds to the
                // total and moves to later items. Example with a 120 px step: 50 px and then 80 px
                // of upward travel give 130, one step is taken, and 10 px carries over.
                mScrollAccum += distanceY;
                while (mScrollAccum >= step) {
                    mScrollAccum -= step;
                    moveBy(1);
                }
                while (mScrollAccum <= -step) {
                    mScrollAccum += step;
                    moveBy(-1);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is divided by eight step heights and rounded, with the sign flipped
                // so an upward fling (negative velocity) moves forward. Example at a 120 px step:
                // -3000 px/s gives round(3000 / 960) = 3 items; a fling slower than 480 px/s
                // rounds to 0, and moveBy does nothing.
                moveBy(Math.round(-velocityY / (getStepHeight() * 8f)));
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // rebuildItems adds the children in slot order, so child k shows index first + k.
                int first = mCurrentItem - VISIBLE_ITEMS / 2;
                for (int k = 0; k < getChildCount(); k++) {
                    View child = getChildAt(k);
                    if (e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                        int index = first + k;
                        // A tap on the current row, or on a blank row outside the adapter, reports
                        // nothing.
                        if (index != mCurrentItem && index >= 0 && index < getItemsCount()) {
                            for (OnWheelClickedListener listener : clickingListeners) {
                                listener.onItemClicked(WheelView.this, index);
                            }
                        }
                        break;
                    }
                }
                return true;
            }
        });
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        mAdapter = viewAdapter;
        // The cached views came from the old adapter, so none of them is offered to the new one as
        // convertView.
        Arrays.fill(mItemCache, null);
        rebuildItems();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Does nothing for an index outside the adapter or equal to the current one. An animated move
     * reports scrolling started now, and the change and scrolling finished on the main looper.
     */
    public void setCurrentItem(final int index, boolean animated) {
        // Out-of-range and same-index calls return before any notification, so they produce
        // neither a change nor scrolling events.
        if (index < 0 || index >= getItemsCount() || index == mCurrentItem) {
            return;
        }
        if (animated) {
            notifyScrollingStarted();
            // The move runs after the current message, so the caller sees scrolling started before
            // the change. The index is checked again in case the adapter shrank or the index was
            // reached in the meantime, and the finish is reported either way.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (index < getItemsCount() && index != mCurrentItem) {
                        changeCurrent(index);
                    }
                    notifyScrollingFinished();
                }
            });
        } else {
            changeCurrent(index);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private int getStepHeight() {
        // Before any row has given a height, each step is 40 dp.
        return mItemHeight > 0 ? mItemHeight : (int) (40 * getResources().getDisplayMetrics().density);
    }

    /**
     * Moves by delta items, stopping at the first and last item.
     */
    private void moveBy(int delta) {
        int count = getItemsCount();
        if (count == 0 || delta == 0) {
            return;
        }
        // Example: with 10 items at index 8, a delta of 5 clamps to 9; at index 9 the same call
        // changes nothing.
        int target = Math.max(0, Math.min(count - 1, mCurrentItem + delta));
        if (target != mCurrentItem) {
            changeCurrent(target);
        }
    }

    private void changeCurrent(int index) {
        int old = mCurrentItem;
        mCurrentItem = index;
        // The rows are rebuilt before the listeners run, so a listener that reads the view sees
        // the new rows.
        rebuildItems();
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    /**
     * Lays out the visible slots around the current item. A slot with no item view (outside the
     * adapter, or the adapter gave none) gets a blank of the item height.
     */
    private void rebuildItems() {
        // All rows are recreated on every change; the cache only lets the adapter reuse views by
        // slot position.
        removeAllViews();
        int count = getItemsCount();
        // Example: a current index of 1 gives slots for indices -1 to 3, so slot 0 is blank.
        int first = mCurrentItem - VISIBLE_ITEMS / 2;
        View[] views = new View[VISIBLE_ITEMS];
        for (int k = 0; k < VISIBLE_ITEMS; k++) {
            int index = first + k;
            View view = null;
            if (index >= 0 && index < count) {
                // Views are cached by slot, not by item index, so after a move a slot's
                // convertView holds whatever item that slot showed before.
                view = mAdapter.getItem(index, mItemCache[k], this);
                if (view != null) {
                    mItemCache[k] = view;
                }
            }
            // Slots outside the adapter, and items for which the adapter gave no view, ask for the
            // adapter's empty view; AbstractWheelAdapter returns null here, and a blank is made
            // below.
            if (view == null && mAdapter != null) {
                view = mAdapter.getEmptyItem(null, this);
            }
            views[k] = view;
        }
        for (View view : views) {
            // The height is learned once: a fixed layout height wins, otherwise the view is
            // measured unconstrained.
            if (view != null && mItemHeight <= 0) {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (lp != null && lp.height > 0) {
                    mItemHeight = lp.height;
                } else {
                    view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    mItemHeight = view.getMeasuredHeight();
                }
            }
        }
        for (int k = 0; k < VISIBLE_ITEMS; k++) {
            View view = views[k];
            // A view still attached to a parent cannot be added again, so it is replaced by a
            // blank; blanks take the item height, or 0 before that height is known.
            if (view == null || view.getParent() != null) {
                view = new View(getContext());
                view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(0, mItemHeight)));
            }
            // Only the middle row is fully opaque.
            view.setAlpha(k == VISIBLE_ITEMS / 2 ? 1f : 0.45f);
            addView(view);
        }
    }

    private void notifyScrollingStarted() {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingStarted(this);
        }
    }

    private void notifyScrollingFinished() {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every event keeps the child rows from consuming taps and drags, so the
        // gesture detector sees them all.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Keeps a scrolling parent from stealing the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        mGestureDetector.onTouchEvent(event);
        // A drag ends here because the detector has no callback for the end of a scroll.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScrolling) {
            mScrolling = false;
            mScrollAccum = 0;
            notifyScrollingFinished();
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mItemHeight > 0) {
            // The lines bracket the vertically centred middle row: with a 600 px view and 120 px
            // rows, they sit at 240 and 360.
            float top = (getHeight() - mItemHeight) / 2f;
            float bottom = top + mItemHeight;
            canvas.drawLine(0, top, getWidth(), top, mLinePaint);
            canvas.drawLine(0, bottom, getWidth(), bottom, mLinePaint);
        }
    }
}
