/**
 * Stand-in for CameraX's ProcessCameraProvider (a device, not served): available at once; binding gives a
 * camera with no frames whose torch state follows enableTorch.
 */
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.TorchState;
import androidx.camera.core.UseCase;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public final class ProcessCameraProvider {

    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private ProcessCameraProvider() {
    }

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return new ListenableFuture<ProcessCameraProvider>() {
            @Override
            public void addListener(Runnable listener, Executor executor) {
                executor.execute(listener);
            }

            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                return false;
            }

            @Override
            public boolean isCancelled() {
                return false;
            }

            @Override
            public boolean isDone() {
                return true;
            }

            @Override
            public ProcessCameraProvider get() {
                return INSTANCE;
            }

            @Override
            public ProcessCameraProvider get(long timeout, TimeUnit unit) {
                return INSTANCE;
            }
        };
    }

    /**
     * Empty in this stub, unlike CameraX, where it unbinds every use case from the lifecycle.
     */
    public void unbindAll() {
    }

    /**
     * Ignores the owner, the selector and the use cases, unlike CameraX, which binds the use cases
     * to the chosen lens; every call makes a new torch state starting at OFF.
     */
    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        MutableLiveData<Integer> torch = new MutableLiveData<>(TorchState.OFF);
        CameraControl control = on -> torch.setValue(on ? TorchState.ON : TorchState.OFF);
        CameraInfo info = () -> torch;
        return new Camera() {
            @Override
            public CameraControl getCameraControl() {
                return control;
            }

            @Override
            public CameraInfo getCameraInfo() {
                return info;
            }
        };
    }
}
