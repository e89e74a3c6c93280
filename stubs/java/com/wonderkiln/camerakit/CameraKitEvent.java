// Stand-in for CameraKit's event type (com.wonderkiln.camerakit.CameraKitEvent).
package com.wonderkiln.camerakit;

public class CameraKitEvent {
}
