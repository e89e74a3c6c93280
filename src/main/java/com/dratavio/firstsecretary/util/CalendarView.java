/*
 * Vertical wheel picker that draws a list of strings with the selected one centred, larger and
 * coloured. Dragging adds to a pixel offset. Each time the offset passes half an item height, the
 * selection steps by one and the offset is rebased, and the listener hears about each change of
 * selection. Lifting or cancelling the touch snaps the offset back to zero, so the selected row
 * returns to the centre.
 */
package com.dratavio.firstsecretary.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动选择，中间一项为选中项（初始为列表中间一项）。
 */
public class CalendarView extends View {

    /**
     * Rows that fit in the measured height. Drawing goes one row further on each side, so rows
     * sliding in during a drag are already drawn.
     */
    private static final int VISIBLE_COUNT = 5;

    private List<String> mData = new ArrayList<String>();
    private int mSelected;
    private float mOffset;// 拖动偏移
    private float mLastY;
    /**
     * 40dp per row in pixels; measuring, drawing and the drag thresholds all use it.
     */
    private final float mItemHeight;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private onSelectListener mSelectListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemHeight = 40 * getResources().getDisplayMetrics().density;
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> data) {
        mData = data;
        // The start index is size / 2: 7 entries select index 3, 6 entries also select 3, and an
        // empty list selects 0.
        mSelected = data.size() / 2;
        mOffset = 0;
        invalidate();
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (mItemHeight * VISIBLE_COUNT), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float scaled = getResources().getDisplayMetrics().scaledDensity;
        float centerY = getHeight() / 2f;
        // With VISIBLE_COUNT 5, i runs from -3 to 3, which is two rows on each side of the centre
        // plus one extra. Indices outside the list are skipped.
        for (int i = -VISIBLE_COUNT / 2 - 1; i <= VISIBLE_COUNT / 2 + 1; i++) {
            int index = mSelected + i;
            if (index < 0 || index >= mData.size()) {
                continue;
            }
            // 中间项高亮
            mPaint.setColor(i == 0 ? Color.parseColor("#1E88E5") : Color.GRAY);
            mPaint.setTextSize((i == 0 ? 20 : 16) * scaled);
            // Subtracting half of descent + ascent shifts the baseline so the glyphs are
            // vertically centred on the row's position.
            float y = centerY + i * mItemHeight + mOffset - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(mData.get(index), getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                // Stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                int old = mSelected;
                // 向下拖动露出上一项，向上拖动露出下一项
                while (mOffset > mItemHeight / 2 && mSelected > 0) {
                    mSelected--;
                    mOffset -= mItemHeight;
                }
                while (mOffset < -mItemHeight / 2 && mSelected < mData.size() - 1) {
                    mSelected++;
                    mOffset += mItemHeight;
                }
                // At either end the list cannot move further, so any pull past the end is dropped.
                if ((mSelected == 0 && mOffset > 0) || (mSelected >= mData.size() - 1 && mOffset < 0)) {
                    mOffset = 0;
                }
                // The listener fires at most once per move event, and only when the selection
                // changed, with the new text.
                if (old != mSelected && mSelectListener != null) {
                    mSelectListener.onSelect(mData.get(mSelected));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // There is no fling or settle animation: the selected item jumps straight back to
                // the centre.
                mOffset = 0;
                invalidate();
                break;
        }
        return true;
    }

    public interface onSelectListener {
        void onSelect(String text);
    }
}
