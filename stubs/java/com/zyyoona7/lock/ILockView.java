// Stand-in for GestureLockLayout's dot view contract (com.zyyoona7.lock.ILockView).
package com.zyyoona7.lock;

import android.view.View;

public interface ILockView {
    View getView();

    /** Shows the dot as not selected. */
    void onNoFinger();

    /** Shows the dot as joined into the pattern. */
    void onFingerTouch();
}
