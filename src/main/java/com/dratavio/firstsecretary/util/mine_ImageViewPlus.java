/*
 * Clips the image to a circle on square views by using half the shorter side as the corner radius.
 */
package com.dratavio.firstsecretary.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形ImageView（头像）
 */
public class mine_ImageViewPlus extends RoundAngleImageView {

    public mine_ImageViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float getRadius() {
        // A 100×60 view gets radius 30, which gives a capsule shape instead of a circle.
        return Math.min(getWidth(), getHeight()) / 2f;
    }
}
