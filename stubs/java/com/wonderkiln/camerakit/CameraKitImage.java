// Stand-in for CameraKit's photo event (com.wonderkiln.camerakit.CameraKitImage).
package com.wonderkiln.camerakit;

import android.graphics.Bitmap;

public class CameraKitImage extends CameraKitEvent {

    private final Bitmap mBitmap;

    public CameraKitImage(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
