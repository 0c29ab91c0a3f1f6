/** Stand-in for CameraX's Camera (a device, not served): a bound camera's control and info. */
package androidx.camera.core;

public interface Camera {

    CameraControl getCameraControl();

    CameraInfo getCameraInfo();
}
