/** Stand-in for CameraX's CameraXExecutors (a device, not served): an executor that runs tasks on the main thread. */
package androidx.camera.core.impl.utils.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class CameraXExecutors {

    private CameraXExecutors() {
    }

    public static Executor mainThreadExecutor() {
        return new Handler(Looper.getMainLooper())::post;
    }
}
