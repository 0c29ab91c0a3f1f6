/**
 * Stand-in for the Pangle ad SDK's TTSplashAd (not served): the splash view is a coloured panel
 * with a "广告" label and a "跳过" button. Tapping the button answers onAdSkip; once the view is
 * on screen it answers onAdTimeOver after five seconds (main Looper). Tapping the panel answers
 * onAdClicked; for a download ad (type 4) the download then starts and fails (no network).
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class TTSplashAd {
    private final Context context;
    private final int interactionType;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable timeOver = () -> end(false);
    private View splashView;
    private boolean ended;
    private AdInteractionListener listener;
    private TTAppDownloadListener downloadListener;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    TTSplashAd(Context context, int interactionType) {
        this.context = context;
        this.interactionType = interactionType;
    }

    public View getSplashView() {
        if (splashView == null) {
            splashView = TTAdNative.adView(context, 0xFF3D7BD9, "跳过", v -> end(true));
            splashView.setOnClickListener(v -> click());
            splashView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // onAdShow is never answered here, unlike the SDK, which reports it once the
                    // splash shows.
                    main.postDelayed(timeOver, 5000);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    main.removeCallbacks(timeOver);
                }
            });
        }
        return splashView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
        listener.onIdle();
    }

    private void click() {
        if (listener != null) {
            listener.onAdClicked(splashView, interactionType);
        }
        if (interactionType == 4 && downloadListener != null) {
            downloadListener.onDownloadActive(0, 0, "", "");
            downloadListener.onDownloadFailed(0, 0, "", "");
        }
    }

    private void end(boolean skipped) {
        if (ended) {
            return;
        }
        ended = true;
        main.removeCallbacks(timeOver);
        if (listener == null) {
            return;
        }
        if (skipped) {
            listener.onAdSkip();
        } else {
            listener.onAdTimeOver();
        }
    }
}
