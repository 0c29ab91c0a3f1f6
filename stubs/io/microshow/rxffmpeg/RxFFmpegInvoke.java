/**
 * Stand-in for RxFFmpeg's RxFFmpegInvoke (not served): runs Debian's ffmpeg binary as a process with the
 * given command, reads its log for the progress (output time against the selected length, 0..100) and
 * delivers it on the main thread; a failed run gives ffmpeg's last log line as the error.
 */
package io.microshow.rxffmpeg;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class RxFFmpegInvoke {

    private static final String FFMPEG = "/usr/bin/ffmpeg";
    private static final String TAG = "RxFFmpegInvoke";
    /** ffmpeg exits with 255 when a signal stopped it. */
    private static final int EXIT_SIGNAL = 255;
    private static final Pattern TIME = Pattern.compile("(Duration: |time=)(\\d+):(\\d\\d):(\\d\\d(?:\\.\\d+)?)");
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();

    private boolean debug;

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    /** When on, the command and ffmpeg's log are written to logcat. */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public Flowable<RxFFmpegProgress> runCommandRxJava(String[] command) {
        return Flowable.<RxFFmpegProgress>create(emitter -> {
            try {
                run(command, emitter);
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private void run(String[] command, FlowableEmitter<RxFFmpegProgress> emitter) throws Exception {
        String[] args = command.clone();
        args[0] = FFMPEG;
        if (debug) {
            Log.d(TAG, String.join(" ", args));
        }
        // Starts ffmpeg as a separate child process, unlike RxFFmpeg, which runs its bundled
        // ffmpeg library inside the app's own process; the first element of the command is
        // replaced by the fixed path above.
        Process process = new ProcessBuilder(args).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        emitter.setCancellable(process::destroy);
        // The selected length is -t when given, else the input's duration (from the log) less -ss.
        double start = seconds(option(args, "-ss"));
        double length = seconds(option(args, "-t"));
        int percent = -1;
        String last = "";
        BufferedReader log = new BufferedReader(new InputStreamReader(process.getErrorStream()));
        for (String line; (line = log.readLine()) != null; ) {
            if (debug) {
                Log.d(TAG, line);
            }
            if (!line.trim().isEmpty()) {
                last = line.trim();
            }
            Matcher m = TIME.matcher(line);
            if (!m.find()) {
                continue;
            }
            double time = Integer.parseInt(m.group(2)) * 3600 + Integer.parseInt(m.group(3)) * 60
                    + Double.parseDouble(m.group(4));
            if (m.group(1).startsWith("Duration")) {
                if (length <= 0) {
                    length = time - start;
                }
            } else if (length > 0 && (int) Math.min(100, time * 100 / length) != percent) {
                percent = (int) Math.min(100, time * 100 / length);
                emitter.onNext(new RxFFmpegProgress(RxFFmpegProgress.STATE_PROGRESS, percent, (long) (time * 1e6)));
            }
        }
        int code = process.waitFor();
        if (code == 0) {
            emitter.onNext(new RxFFmpegProgress(RxFFmpegProgress.STATE_FINISH, 100, (long) (length * 1e6)));
            emitter.onComplete();
        } else if (code == EXIT_SIGNAL) {
            emitter.onNext(new RxFFmpegProgress(RxFFmpegProgress.STATE_CANCEL, Math.max(percent, 0), 0));
            emitter.onComplete();
        } else {
            emitter.tryOnError(new RuntimeException(last));
        }
    }

    private static String option(String[] args, String name) {
        for (int i = 0; i < args.length - 1; i++) {
            if (args[i].equals(name)) {
                return args[i + 1];
            }
        }
        return null;
    }

    private static double seconds(String value) {
        return value == null ? 0 : Double.parseDouble(value);
    }
}
