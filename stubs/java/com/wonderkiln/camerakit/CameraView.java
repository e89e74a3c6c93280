// Stand-in for CameraKit's CameraView (com.wonderkiln.camerakit): no camera here; a capture while started gives a plain placeholder photo.
package com.wonderkiln.camerakit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {

    private final List<CameraKitEventListener> mListeners = new ArrayList<>();
    private int mFacing; // 0: the back camera
    private boolean mStarted;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFacing(int facing) {
        mFacing = facing;
    }

    public void addCameraKitListener(CameraKitEventListener listener) {
        mListeners.add(listener);
    }

    public void start() {
        mStarted = true;
    }

    public void stop() {
        mStarted = false;
    }

    /** Between start() and stop() the listeners get a photo in onImage, later on the main thread; otherwise nothing happens. */
    public void captureImage() {
        if (!mStarted) {
            return;
        }
        Bitmap photo = Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888);
        photo.eraseColor(mFacing == CameraKit.Constants.FACING_FRONT ? 0xFF5C6BC0 : 0xFF26A69A);
        final CameraKitImage image = new CameraKitImage(photo);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (CameraKitEventListener listener : new ArrayList<>(mListeners)) {
                    listener.onImage(image);
                }
            }
        });
    }
}
