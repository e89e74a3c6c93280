/*
 * ListView that lets the user reorder rows by dragging a handle view. On ACTION_DOWN, the
 * intercept step checks whether the touch falls inside the handle (the id set by setDragViewId) of
 * the row under the finger; if so, it records that row and takes the gesture. onTouchEvent then
 * swaps the dragged row with each row the finger moves onto via DragAdapter.change, scrolls near
 * the edges, and ends the drag on up or cancel. The adapter must be a DragAdapter.
 */
package com.dratavio.firstsecretary.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.dratavio.firstsecretary.adapter.DragAdapter;

/**
 * 可拖动排序的列表：按住条目中 dragViewId 的控件拖动，经过的条目由 DragAdapter.change 换位。
 */
public class DragListView extends ListView {

    private int mDragViewId;
    /**
     * Adapter position of the dragged row, or INVALID_POSITION when no drag is active. It follows
     * the row as swaps happen.
     */
    private int mDragPosition = INVALID_POSITION;

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置拖动的控件Id
     */
    public void setDragViewId(int dragViewId) {
        mDragViewId = dragViewId;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Each new gesture starts without a drag, whatever the last one left.
            mDragPosition = INVALID_POSITION;
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (position != INVALID_POSITION) {
                // Children are indexed from the first visible row, so position 12 with first
                // visible 10 is child 2.
                View dragView = getChildAt(position - getFirstVisiblePosition()).findViewById(mDragViewId);
                int[] location = new int[2];
                if (dragView != null) {
                    dragView.getLocationOnScreen(location);
                    // Raw screen coordinates are compared because getLocationOnScreen is in screen
                    // space, unlike getX and getY.
                    if (ev.getRawX() >= location[0] && ev.getRawX() < location[0] + dragView.getWidth()
                            && ev.getRawY() >= location[1] && ev.getRawY() < location[1] + dragView.getHeight()) {
                        mDragPosition = position;
                        // Intercepting the down sends the rest of the gesture to onTouchEvent here
                        // instead of to the row.
                        return true;
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without an active drag, the list scrolls and clicks as usual.
        if (mDragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (position != INVALID_POSITION && position != mDragPosition) {
                    ((DragAdapter) getAdapter()).change(mDragPosition, position);
                    // Tracking the row's new position lets later moves keep swapping it: dragging
                    // row 2 over 3 and then 4 swaps 2 with 3, then 3 with 4.
                    mDragPosition = position;
                }
                // 拖到边缘时滚动列表
                if (ev.getY() < getHeight() / 8) {
                    smoothScrollBy(-getHeight() / 20, 0);
                } else if (ev.getY() > getHeight() * 7 / 8) {
                    smoothScrollBy(getHeight() / 20, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragPosition = INVALID_POSITION;
                break;
        }
        // During a drag every event is consumed, so ListView's own scrolling does not act.
        return true;
    }
}
