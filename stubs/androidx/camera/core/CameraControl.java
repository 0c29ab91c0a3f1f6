/** Stand-in for CameraX's CameraControl (a device, not served): switches a bound camera's torch. */
package androidx.camera.core;

public interface CameraControl {

    void enableTorch(boolean torch);
}
