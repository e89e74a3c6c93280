// Stand-in for CameraKit's video event (com.wonderkiln.camerakit.CameraKitVideo); this stand-in records no video.
package com.wonderkiln.camerakit;

public class CameraKitVideo extends CameraKitEvent {
}
