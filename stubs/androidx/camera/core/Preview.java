/** Stand-in for CameraX's Preview (a device, not served): a preview use case; no frames reach its surface provider. */
package androidx.camera.core;

public final class Preview extends UseCase {

    /** Where preview frames would go. */
    public interface SurfaceProvider {
    }

    private SurfaceProvider surfaceProvider;

    private Preview() {
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    public static final class Builder {

        public Preview build() {
            return new Preview();
        }
    }
}
