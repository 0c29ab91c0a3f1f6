/**
 * Stand-in for the Pangle ad SDK's TTFullScreenVideoAd (not served): shows as a plain full-screen
 * dialog over the given activity, a dark panel with a "广告" label and a "关闭" button; the button
 * closes it and answers onAdClose. Back does not close it.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;

public class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCancelable(false);
        dialog.setContentView(TTAdNative.adView(activity, 0xFF202020, "关闭", v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onAdClose();
            }
        }));
        // Only onAdClose is ever answered here; the SDK also reports onAdShow and the video's
        // completion, skip and bar clicks.
        dialog.show();
    }
}
