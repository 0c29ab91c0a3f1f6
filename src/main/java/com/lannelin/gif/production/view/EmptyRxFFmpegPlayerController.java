/*
 * A player controller that supplies its own layout resource and leaves its view setup, listener
 * setup, pause and resume hooks all empty, so the player shows that layout and reacts to nothing
 * through this controller.
 */
package com.lannelin.gif.production.view;

import android.content.Context;

import com.lannelin.gif.production.R;

import io.microshow.rxffmpeg.player.RxFFmpegPlayerController;

public class EmptyRxFFmpegPlayerController extends RxFFmpegPlayerController {


    public EmptyRxFFmpegPlayerController(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_empty_rxffmpeg_player_controller;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onPause() {

    }

    @Override
    protected void onResume() {

    }
}
