/*
 * A Glide target that displays the loaded bitmap and then sets the ImageView's height so the image
 * keeps its aspect ratio at the view's current width.
 */
package com.dratavio.firstsecretary.util;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;

// 加载图片后按ImageView宽度等比例调整高度

public class TransformationUtils extends ImageViewTarget<Bitmap> {
    private ImageView target;

    public TransformationUtils(ImageView target) {
        super(target);
        this.target = target;
    }

    @Override
    protected void setResource(Bitmap resource) {
        view.setImageBitmap(resource);
        int height =  resource.getHeight();
        int width = resource.getWidth();
        float rate= (float) (width* 0.1);
        float rate2 = (float) (target.getWidth()* 0.1);
        // The 0.1 factors cancel, leaving height * viewWidth / bitmapWidth. For example, a 400x300
        // bitmap in an 800-wide view gives 300 * 80 / 40 = 600.
        float rate3 = height*(rate2/rate);
        ViewGroup.LayoutParams imageParams = target.getLayoutParams();
        imageParams.height = (int) rate3;
        target.setLayoutParams(imageParams);
    }

}
