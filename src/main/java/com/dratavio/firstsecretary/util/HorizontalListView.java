/*
 * AdapterView that lays every adapter item out left to right in one row and scrolls by shifting
 * the children. A data change, from the registered observer or setAdapter, marks the data dirty
 * and requests a layout. The next onMeasure rebuilds all children from the adapter and measures
 * them, and onLayout places each one at its running x minus mScrollX and works out the furthest
 * scroll. Touches reach the children first and then a GestureDetector: its scroll callback clamps
 * mScrollX and offsets the children, and its tap callback reports an item click. Every item gets a
 * child view; the only reuse is of the old children on rebuild.
 */
package com.dratavio.firstsecretary.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：条目从左到右排列，左右拖动滚动，点击回调 OnItemClickListener。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Set by setAdapter and the observer; cleared once onMeasure rebuilds the children.
     */
    private boolean mDataChanged;
    /**
     * Pixels scrolled from the left edge, kept between 0 and mMaxScrollX.
     */
    private int mScrollX;
    /**
     * Total child width minus the view width, at least 0; set in onLayout.
     */
    private int mMaxScrollX;
    private final GestureDetector mGesture;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            // Invalidation is handled like a change: rebuild from the adapter.
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true lets dispatchTouchEvent report the down as handled, so the rest
                // of the gesture keeps arriving.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left. Example: mScrollX 100, maximum
                // 300 and distance 250 give 350, clamped to 300.
                int x = Math.max(0, Math.min(mMaxScrollX, mScrollX + (int) distanceX));
                for (int i = 0; i < getChildCount(); i++) {
                    // Children move by the actual change without a new layout: going from 100 to
                    // 300 shifts each child left by 200.
                    getChildAt(i).offsetLeftAndRight(mScrollX - x);
                }
                mScrollX = x;
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Rect rect = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains((int) e.getX(), (int) e.getY())) {
                        // The child index serves as the adapter position, which holds because
                        // onMeasure adds one child per item, in order.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // A new adapter starts scrolled fully left.
        mScrollX = 0;
        mDataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // Selection is not supported: this returns null and setSelection does nothing.
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDataChanged) {
            // 数据变化时重建条目，旧条目作为 convertView 复用
            View[] old = new View[getChildCount()];
            for (int i = 0; i < old.length; i++) {
                old[i] = getChildAt(i);
            }
            removeAllViewsInLayout();
            int count = mAdapter == null ? 0 : mAdapter.getCount();
            for (int i = 0; i < count; i++) {
                // The old child at the same index is offered as convertView. Surplus old children
                // are dropped and missing ones are created.
                View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
                LayoutParams params = child.getLayoutParams();
                // Passing true to addViewInLayout avoids requesting another layout from inside
                // measuring.
                addViewInLayout(child, -1, params != null ? params : generateDefaultLayoutParams(), true);
            }
            mDataChanged = false;
        }
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Width is UNSPECIFIED, so each child takes its natural width; height follows the
            // parent's spec and the child's layout height.
            child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, child.getLayoutParams().width),
                    getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // Width comes from the parent spec; height is the tallest child, limited by the spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(maxHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children sit top-aligned at their running x minus the scroll. With 100px widths and
            // mScrollX 50, the second child spans 50 to 150.
            child.layout(x - mScrollX, 0, x - mScrollX + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Example: five 100px children in a 300px view allow 200px of scroll.
        mMaxScrollX = Math.max(0, x - (right - left));
        if (mScrollX > mMaxScrollX) {
            mScrollX = mMaxScrollX;
            // After the data shrinks or the view widens, the old scroll can exceed the new
            // maximum. It is clamped and the layout is redone once; the second pass does not
            // recurse, because mScrollX now equals the maximum.
            onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // The detector runs after the children, so items still get their own touches. The event
        // counts as handled if either side handled it.
        return mGesture.onTouchEvent(ev) || handled;
    }
}
