/**
 * Stand-in for CameraX's VideoCapture (a device, not served): the "recording" is ffmpeg's test source. When
 * recording stops, Debian's ffmpeg writes a clip as long as the recording (at least 1 s) into the given
 * file, and the callback hears of it on its executor.
 */
package androidx.camera.core;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;

public final class VideoCapture extends UseCase {

    private static final int ERROR_ENCODER = 1;

    private File file;
    private Executor executor;
    private OnVideoSavedCallback callback;
    private long startNanos;

    private VideoCapture() {
    }

    /**
     * Only stores the file, executor, callback and start time; nothing is captured until
     * stopRecording, unlike CameraX, which records camera frames from this call on.
     */
    public void startRecording(OutputFileOptions options, Executor executor, OnVideoSavedCallback callback) {
        this.file = options.file;
        this.executor = executor;
        this.callback = callback;
        startNanos = System.nanoTime();
    }

    public void stopRecording() {
        if (callback == null) {
            return;
        }
        File out = file;
        Executor ex = executor;
        OnVideoSavedCallback cb = callback;
        callback = null;
        // The clip length is the wall time since startRecording rounded to whole seconds, at least
        // 1: 0.4 s gives 1 and 2.6 s gives 3.
        long seconds = Math.max(1, Math.round((System.nanoTime() - startNanos) / 1e9));
        new Thread(() -> {
            try {
                Process p = new ProcessBuilder("/usr/bin/ffmpeg", "-y", "-f", "lavfi", "-i",
                        "testsrc=size=320x240:rate=15", "-t", String.valueOf(seconds), "-pix_fmt", "yuv420p",
                        out.getAbsolutePath()).redirectErrorStream(true).start();
                String log = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
                if (p.waitFor() == 0) {
                    ex.execute(() -> cb.onVideoSaved(new OutputFileResults()));
                } else {
                    String message = log.substring(log.lastIndexOf('\n') + 1);
                    ex.execute(() -> cb.onError(ERROR_ENCODER, message, null));
                }
            } catch (IOException | InterruptedException e) {
                ex.execute(() -> cb.onError(ERROR_ENCODER, String.valueOf(e.getMessage()), e));
            }
        }).start();
    }

    public interface OnVideoSavedCallback {

        void onVideoSaved(OutputFileResults outputFileResults);

        void onError(int videoCaptureError, String message, Throwable cause);
    }

    public static final class OutputFileOptions {

        private final File file;

        private OutputFileOptions(File file) {
            this.file = file;
        }

        public static final class Builder {

            private final File file;

            public Builder(File file) {
                this.file = file;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(file);
            }
        }
    }

    public static final class OutputFileResults {

        private OutputFileResults() {
        }
    }

    public static final class Builder {

        public VideoCapture build() {
            return new VideoCapture();
        }
    }
}
