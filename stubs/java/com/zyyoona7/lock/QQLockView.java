// Stand-in for the QQ style dot of GestureLockLayout (com.zyyoona7.lock.QQLockView): a ring with a centre dot, grey or blue when selected.
package com.zyyoona7.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class QQLockView extends View implements ILockView {

    private static final int NORMAL_COLOR = 0xFFB0B0B0;
    private static final int SELECTED_COLOR = 0xFF2D8CF0;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mSelected;

    public QQLockView(Context context) {
        super(context);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onNoFinger() {
        mSelected = false;
        invalidate();
    }

    @Override
    public void onFingerTouch() {
        mSelected = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - mPaint.getStrokeWidth();
        mPaint.setColor(mSelected ? SELECTED_COLOR : NORMAL_COLOR);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(cx, cy, radius, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, radius / 3, mPaint);
    }
}
