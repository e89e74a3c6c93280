/*
 * Draws an ImageView, background included, inside a rounded-rectangle clip. Subclasses set the
 * corner size by overriding getRadius.
 */
package com.dratavio.firstsecretary.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角ImageView：图片和背景都按圆角裁剪。
 */
public class RoundAngleImageView extends ImageView {

    private final Path mPath = new Path();

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 圆角半径
     */
    protected float getRadius() {
        // The radius is 8 dp in pixels: on a screen with density 2 it is 16 px.
        return 8 * getResources().getDisplayMetrics().density;
    }

    @Override
    public void draw(Canvas canvas) {
        mPath.reset();
        mPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), getRadius(), getRadius(), Path.Direction.CW);
        // Clipping in draw rather than onDraw also rounds the background, and save/restore keeps
        // the clip from spreading to later drawing on the same canvas.
        canvas.save();
        canvas.clipPath(mPath);
        super.draw(canvas);
        canvas.restore();
    }
}
