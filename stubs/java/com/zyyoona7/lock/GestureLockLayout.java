// Stand-in for GestureLockLayout (com.zyyoona7.lock): an n x n pattern lock that checks a drawn pattern or records a new one.
package com.zyyoona7.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class GestureLockLayout extends RelativeLayout {

    /** Draw a new pattern twice. */
    private static final int RESET_MODE = 0;
    /** Check the pattern against the answer. */
    public static final int VERIFY_MODE = 1;
    private static final int MIN_COUNT = 4;
    private static final int LINE_COLOR = 0xFF2D8CF0;

    public interface OnLockVerifyListener {
        void onGestureSelected(int id);

        void onGestureFinished(boolean isMatched);

        void onGestureTryTimesBoundary();
    }

    public interface OnLockResetListener {
        void onConnectCountUnmatched(int connectCount, int minCount);

        void onFirstPasswordFinished(List<Integer> answerList);

        void onSetPasswordFinished(boolean isMatched, List<Integer> answerList);
    }

    private final List<ILockView> mDots = new ArrayList<>();
    /** Indexes of the joined dots, in order; 0 is the top left dot, row by row. */
    private final List<Integer> mSelected = new ArrayList<>();
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LockViewFactory mFactory;
    private OnLockVerifyListener mVerifyListener;
    private OnLockResetListener mResetListener;
    private int mMode = RESET_MODE;
    private int mDotCount = 3;
    private int mTryTimes = 5;
    private String mAnswer;
    /** The first pattern drawn in RESET_MODE, which the second one must repeat. */
    private List<Integer> mFirstPattern;
    private boolean mTouchable = true;
    private boolean mFingerDown;
    private float mFingerX;
    private float mFingerY;

    public GestureLockLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mLinePaint.setColor(LINE_COLOR);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setMode(int mode) {
        mMode = mode;
        mFirstPattern = null;
        resetGesture();
    }

    public void setDotCount(int dotCount) {
        mDotCount = dotCount;
        createDots();
    }

    public void setLockView(LockViewFactory factory) {
        mFactory = factory;
        createDots();
    }

    public void setTryTimes(int tryTimes) {
        mTryTimes = tryTimes;
    }

    /** Tries left in VERIFY_MODE. */
    public int getTryTimes() {
        return mTryTimes;
    }

    /** The right pattern as the text of its index list, e.g. "[0, 1, 2, 5]". */
    public void setAnswer(String answer) {
        mAnswer = answer;
    }

    public void setTouchable(boolean touchable) {
        mTouchable = touchable;
    }

    public void setOnLockVerifyListener(OnLockVerifyListener listener) {
        mVerifyListener = listener;
    }

    public void setOnLockResetListener(OnLockResetListener listener) {
        mResetListener = listener;
    }

    /** Clears the drawn pattern. */
    public void resetGesture() {
        mSelected.clear();
        mFingerDown = false;
        for (ILockView dot : mDots) {
            dot.onNoFinger();
        }
        invalidate();
    }

    private void createDots() {
        removeAllViews();
        mDots.clear();
        mSelected.clear();
        if (mFactory == null) {
            return;
        }
        for (int i = 0; i < mDotCount * mDotCount; i++) {
            ILockView dot = mFactory.newLockView();
            mDots.add(dot);
            addView(dot.getView());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : resolveSize(width, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int dotSpec = MeasureSpec.makeMeasureSpec(cellSize() * 3 / 5, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(dotSpec, dotSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize();
        int left = (getWidth() - cell * mDotCount) / 2;
        int top = (getHeight() - cell * mDotCount) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View dot = getChildAt(i);
            int x = left + (i % mDotCount) * cell + (cell - dot.getMeasuredWidth()) / 2;
            int y = top + (i / mDotCount) * cell + (cell - dot.getMeasuredHeight()) / 2;
            dot.layout(x, y, x + dot.getMeasuredWidth(), y + dot.getMeasuredHeight());
        }
    }

    private int cellSize() {
        return Math.min(getMeasuredWidth(), getMeasuredHeight()) / Math.max(mDotCount, 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchable || mDots.isEmpty()) {
            return false;
        }
        mFingerX = event.getX();
        mFingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                resetGesture();
                mFingerDown = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                selectDotUnderFinger();
                break;
            case MotionEvent.ACTION_MOVE:
                selectDotUnderFinger();
                break;
            case MotionEvent.ACTION_UP:
                mFingerDown = false;
                finishGesture();
                break;
            case MotionEvent.ACTION_CANCEL:
                resetGesture();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void selectDotUnderFinger() {
        for (int i = 0; i < mDots.size(); i++) {
            View dot = mDots.get(i).getView();
            if (!mSelected.contains(i) && mFingerX >= dot.getLeft() && mFingerX <= dot.getRight()
                    && mFingerY >= dot.getTop() && mFingerY <= dot.getBottom()) {
                mSelected.add(i);
                mDots.get(i).onFingerTouch();
                if (mVerifyListener != null) {
                    mVerifyListener.onGestureSelected(i);
                }
            }
        }
    }

    private void finishGesture() {
        if (mSelected.isEmpty()) {
            return;
        }
        List<Integer> pattern = new ArrayList<>(mSelected);
        if (mMode == VERIFY_MODE) {
            boolean matched = pattern.toString().equals(mAnswer);
            if (!matched && mTryTimes > 0) {
                mTryTimes--;
            }
            if (mVerifyListener != null) {
                mVerifyListener.onGestureFinished(matched);
                if (!matched && mTryTimes == 0) {
                    mVerifyListener.onGestureTryTimesBoundary();
                }
            }
        } else if (pattern.size() < MIN_COUNT) {
            if (mResetListener != null) {
                mResetListener.onConnectCountUnmatched(pattern.size(), MIN_COUNT);
            }
        } else if (mFirstPattern == null) {
            mFirstPattern = pattern;
            if (mResetListener != null) {
                mResetListener.onFirstPasswordFinished(pattern);
            }
        } else if (mResetListener != null) {
            mResetListener.onSetPasswordFinished(mFirstPattern.equals(pattern), pattern);
        }
    }

    /** Draws the lines that join the selected dots, and the last one to the finger, under the dots. */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        for (int i = 1; i < mSelected.size(); i++) {
            View from = mDots.get(mSelected.get(i - 1)).getView();
            View to = mDots.get(mSelected.get(i)).getView();
            canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), mLinePaint);
        }
        if (mFingerDown && !mSelected.isEmpty()) {
            View last = mDots.get(mSelected.get(mSelected.size() - 1)).getView();
            canvas.drawLine(centerX(last), centerY(last), mFingerX, mFingerY, mLinePaint);
        }
        super.dispatchDraw(canvas);
    }

    private static float centerX(View view) {
        return (view.getLeft() + view.getRight()) / 2f;
    }

    private static float centerY(View view) {
        return (view.getTop() + view.getBottom()) / 2f;
    }
}
