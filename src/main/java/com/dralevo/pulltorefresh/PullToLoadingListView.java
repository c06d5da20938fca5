package com.dralevo.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A ListView where a pull down at the top loads earlier items. Its "加载中..." head is the list's
 * first row (position 0), shown while loading and collapsed otherwise.
 */
public class PullToLoadingListView extends PullToRefreshListView {

    private TextView mHeadView;

    public PullToLoadingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mHeadView = new TextView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // A ListView measures its rows even when GONE; collapse instead of leaving a gap.
                if (getVisibility() == GONE) {
                    setMeasuredDimension(0, 0);
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        };
        styleLoadingView(mHeadView);
        mHeadView.setVisibility(GONE);
        getRefreshableView().addHeaderView(mHeadView, null, false);
    }

    /**
     * The loading head, the list's row at position 0.
     */
    public View getHeadView() {
        return mHeadView;
    }

    @Override
    protected void showLoadingView(boolean start, boolean show) {
        if (start) {
            mHeadView.setVisibility(show ? VISIBLE : GONE);
        } else {
            super.showLoadingView(start, show);
        }
    }
}
