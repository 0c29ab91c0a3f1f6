/** Stand-in for CameraX's UseCase (a device, not served): the common type of what is bound to a camera. */
package androidx.camera.core;

public abstract class UseCase {

    UseCase() {
    }
}
