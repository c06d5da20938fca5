package com.dralevo.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps a scrolling view T. A drag down while T is at its start (and, in Mode.BOTH, a drag up
 * while it is at its end) that goes further than a threshold starts a refresh: a "加载中..."
 * indicator shows at that end and the listener is called. onRefreshComplete hides the indicator.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /**
         * Only a pull down at the start refreshes (the default).
         */
        PULL_FROM_START,
        /**
         * A pull down at the start and a pull up at the end both refresh.
         */
        BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private T mRefreshableView;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private boolean mRefreshing;
    private TextView mHeaderLoadingView;
    private TextView mFooterLoadingView;
    private float mDownY;
    /**
     * 1 while pulling down at the start, -1 while pulling up at the end, 0 otherwise.
     */
    private int mPullDirection;
    private int mTouchSlop;
    private int mRefreshThreshold;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshThreshold = (int) (60 * getResources().getDisplayMetrics().density);
        mRefreshableView = createRefreshableView(context);
        addView(mRefreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context);

    /**
     * True when the wrapped view shows its first content at the top.
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * True when the wrapped view shows its last content at the bottom.
     */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        showLoadingView(true, false);
        showLoadingView(false, false);
    }

    /**
     * Shows or hides the loading indicator at the start (top) or end (bottom).
     */
    protected void showLoadingView(boolean start, boolean show) {
        TextView view = start ? mHeaderLoadingView : mFooterLoadingView;
        if (view == null) {
            if (!show) {
                return;
            }
            view = styleLoadingView(new TextView(getContext()));
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (start) {
                mHeaderLoadingView = view;
                addView(view, 0, params);
            } else {
                mFooterLoadingView = view;
                addView(view, params);
            }
        }
        view.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Gives a text view the look and text of the loading indicator.
     */
    protected static TextView styleLoadingView(TextView view) {
        int pad = (int) (12 * view.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.GRAY);
        view.setText("加载中...");
        return view;
    }

    private void startRefresh(boolean start) {
        mRefreshing = true;
        showLoadingView(start, true);
        if (mOnRefreshListener2 != null) {
            if (start) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        } else if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPullDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mRefreshing || mPullDirection != 0) {
                    break;
                }
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && isReadyForPullStart()) {
                    mPullDirection = 1;
                } else if (dy < -mTouchSlop && mMode == Mode.BOTH && isReadyForPullEnd()) {
                    mPullDirection = -1;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPullDirection = 0;
                break;
        }
        return mPullDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Nothing below took the touch (e.g. an empty view): watch it here.
                mDownY = event.getY();
                mPullDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                float distance = event.getY() - mDownY;
                if (mPullDirection == 0 && !mRefreshing) {
                    if (distance > mTouchSlop && isReadyForPullStart()) {
                        mPullDirection = 1;
                    } else if (distance < -mTouchSlop && mMode == Mode.BOTH && isReadyForPullEnd()) {
                        mPullDirection = -1;
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                float pulled = (event.getY() - mDownY) * mPullDirection;
                if (!mRefreshing && mPullDirection != 0 && pulled >= mRefreshThreshold) {
                    startRefresh(mPullDirection > 0);
                }
                mPullDirection = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mPullDirection = 0;
                return true;
        }
        return true;
    }
}
