// Stand-in for GestureLockLayout's dot factory (com.zyyoona7.lock.LockViewFactory).
package com.zyyoona7.lock;

public interface LockViewFactory {
    ILockView newLockView();
}
