// Stand-in for CameraKit's constants (com.wonderkiln.camerakit.CameraKit).
package com.wonderkiln.camerakit;

public class CameraKit {

    public static class Constants {
        public static final int FACING_FRONT = 1;
    }
}
