/**
 * Stand-in for RxFFmpeg's RxFFmpegPlayerView (not served): a plain view that shows no video; it holds the
 * controller's layout and tells the controller when playback pauses and resumes.
 */
package io.microshow.rxffmpeg.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RxFFmpegPlayerView extends FrameLayout {

    public enum PlayerCoreType {
        PCT_SYSTEM_MEDIA_PLAYER
    }

    private RxFFmpegPlayerController controller;

    public RxFFmpegPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void switchPlayerCore(PlayerCoreType type) {
    }

    public void setController(RxFFmpegPlayerController controller, MeasureHelper.FitModel fitModel) {
        removeAllViews();
        this.controller = controller;
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Does nothing in this stub, so no video plays, unlike RxFFmpeg's player view, which opens the
     * path and starts playback.
     */
    public void play(String path, boolean loop) {
    }

    public void pause() {
        if (controller != null) {
            controller.onPause();
        }
    }

    public void resume() {
        if (controller != null) {
            controller.onResume();
        }
    }

    public void release() {
        removeAllViews();
        controller = null;
    }
}
