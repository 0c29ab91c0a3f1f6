/** Stand-in for RxFFmpeg's RxFFmpegProgress (not served): one event of an ffmpeg run (progress, finish or cancel). */
package io.microshow.rxffmpeg;

public class RxFFmpegProgress {

    public static final int STATE_PROGRESS = 0;
    public static final int STATE_FINISH = 1;
    public static final int STATE_CANCEL = 2;

    public final int state;
    /** Percent of the selected length written, 0..100. */
    public final int progress;
    /** Output time written so far, in microseconds. */
    public final long progressTime;

    public RxFFmpegProgress(int state, int progress, long progressTime) {
        this.state = state;
        this.progress = progress;
        this.progressTime = progressTime;
    }
}
