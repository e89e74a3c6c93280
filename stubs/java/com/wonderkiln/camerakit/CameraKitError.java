// Stand-in for CameraKit's error event (com.wonderkiln.camerakit.CameraKitError).
package com.wonderkiln.camerakit;

public class CameraKitError extends CameraKitEvent {
}
