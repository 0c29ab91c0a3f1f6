/** Stand-in for CameraX's TorchState (a device, not served): the values of a camera's torch state. */
package androidx.camera.core;

public final class TorchState {

    public static final int OFF = 0;
    public static final int ON = 1;

    private TorchState() {
    }
}
