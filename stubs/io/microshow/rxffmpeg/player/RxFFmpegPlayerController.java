/**
 * Stand-in for RxFFmpeg's RxFFmpegPlayerController (not served): a view that inflates the subclass's layout
 * into itself, lets it bind views and listeners, and hears the player's pause and resume.
 */
package io.microshow.rxffmpeg.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public abstract class RxFFmpegPlayerController extends FrameLayout {

    public RxFFmpegPlayerController(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        initView();
        initListener();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void onPause();

    protected abstract void onResume();
}
