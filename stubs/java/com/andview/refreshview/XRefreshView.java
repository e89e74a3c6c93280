// Stand-in for XRefreshView (com.andview.refreshview): pull its list down to refresh, pull it up (or scroll to its end) to load more.
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class XRefreshView extends LinearLayout {

    public interface XRefreshViewListener {
        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);
    }

    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh(boolean isPullDown) {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }
    }

    private XRefreshViewListener mListener;
    private boolean mPullRefreshEnable = true;
    private boolean mPullLoadEnable;
    private boolean mAutoLoadMore = true;
    private boolean mMoveForHorizontal;
    private boolean mLoading;
    private boolean mLoadComplete;
    private boolean mDragging;
    private int mPinnedTime;
    private int mScrollBackDuration = 300;
    private float mDownX;
    private float mDownY;
    private final int mTouchSlop;
    /** How far (half the finger's way) the list must be pulled to refresh or load more. */
    private final int mTriggerDistance;

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (48 * getResources().getDisplayMetrics().density);
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
    }

    /** Loads more by itself when the list is scrolled to its end. */
    public void setAutoLoadMore(boolean autoLoadMore) {
        mAutoLoadMore = autoLoadMore;
    }

    /** When true, a mostly sideways move is left to the list. */
    public void setMoveForHorizontal(boolean moveForHorizontal) {
        mMoveForHorizontal = moveForHorizontal;
    }

    /** Milliseconds the list stays pulled after a refresh or a load ends. */
    public void setPinnedTime(int pinnedTime) {
        mPinnedTime = pinnedTime;
    }

    /** Milliseconds the list takes to slide back. */
    public void setScrollBackDuration(int duration) {
        mScrollBackDuration = duration;
    }

    public void stopLoadMore() {
        mLoading = false;
        scrollBack(mPinnedTime);
    }

    /** True: everything is loaded, no more load-more until it is set false again. */
    public void setLoadComplete(boolean complete) {
        mLoadComplete = complete;
        if (complete) {
            mLoading = false;
            scrollBack(0);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            getChildAt(0).setOnScrollChangeListener(new OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (mAutoLoadMore && canLoadMore() && !v.canScrollVertically(1)) {
                        loadMore(true);
                    }
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return checkDrag(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!checkDrag(ev)) {
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        }
        View content = getChildAt(0);
        float pulled = (ev.getY() - mDownY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationY(pulled);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(pulled) >= mTriggerDistance) {
                    if (pulled > 0) {
                        if (mListener != null) {
                            mListener.onRefresh(true);
                        }
                        scrollBack(mPinnedTime);
                    } else {
                        // The list stays lifted until stopLoadMore or setLoadComplete.
                        content.setTranslationY(-mTriggerDistance);
                        loadMore(false);
                    }
                } else {
                    scrollBack(0);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** A drag starts once the finger moves past the slop toward an edge the list cannot scroll past. */
    private boolean checkDrag(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDragging = false;
        } else if (!mDragging && ev.getActionMasked() == MotionEvent.ACTION_MOVE && getChildCount() > 0) {
            float dx = ev.getX() - mDownX;
            float dy = ev.getY() - mDownY;
            if (Math.abs(dy) > mTouchSlop && !(mMoveForHorizontal && Math.abs(dx) > Math.abs(dy))) {
                View content = getChildAt(0);
                mDragging = dy > 0 ? mPullRefreshEnable && !content.canScrollVertically(-1)
                        : canLoadMore() && !content.canScrollVertically(1);
            }
        }
        return mDragging;
    }

    private boolean canLoadMore() {
        return mPullLoadEnable && !mLoading && !mLoadComplete;
    }

    private void loadMore(boolean isSilence) {
        mLoading = true;
        if (mListener != null) {
            mListener.onLoadMore(isSilence);
        }
    }

    private void scrollBack(int delay) {
        if (getChildCount() > 0) {
            getChildAt(0).animate().translationY(0).setStartDelay(delay).setDuration(mScrollBackDuration);
        }
    }
}
