/*
 * Reuses the rounded-corner clipping of RoundAngleImageView unchanged, with its default 8 dp
 * radius.
 */
package com.dratavio.firstsecretary.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆角ImageView（相册封面）
 */
public class RoundCornerImageViewS extends RoundAngleImageView {

    public RoundCornerImageViewS(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
