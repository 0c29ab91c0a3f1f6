/**
 * Stand-in for the Pangle ad SDK's TTAdNative (not served; no network): every load answers on the
 * main thread, with onError while the SDK is not initialised or when the slot's code id is empty
 * or blank, otherwise with a plain ad: a splash (TTSplashAd), a full-screen ad
 * (TTFullScreenVideoAd) or one banner (TTNativeExpressAd). A splash load that cannot answer
 * within its timeout answers onTimeout instead (only when a test delays it).
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

public class TTAdNative {
    /**
     * Every failure answers this one code here, whereas the SDK's codes tell the causes apart.
     */
    private static final int ERROR_CODE = 40006;
    private static long nextSplashDelay;
    private static int nextSplashInteractionType = 3;
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    /** For tests only: the next splash load answers after this many ms (onTimeout past its timeout). */
    public static void delayNextSplashLoadForTest(long millis) {
        nextSplashDelay = millis;
    }

    /** For tests only: the next splash ad has this interaction type (4: app download), once. */
    public static void nextSplashInteractionTypeForTest(int type) {
        nextSplashInteractionType = type;
    }

    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        long delay = nextSplashDelay;
        int type = nextSplashInteractionType;
        nextSplashDelay = 0;
        nextSplashInteractionType = 3;
        boolean[] answered = {false};
        Handler main = new Handler(Looper.getMainLooper());
        main.postDelayed(() -> {
            if (!answered[0]) {
                answered[0] = true;
                listener.onTimeout();
            }
        }, timeout);
        main.postDelayed(() -> {
            if (answered[0]) {
                return;
            }
            answered[0] = true;
            String error = error(slot);
            if (error != null) {
                listener.onError(ERROR_CODE, error);
            } else {
                listener.onSplashAdLoad(new TTSplashAd(context, type));
            }
        }, delay);
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String error = error(slot);
            if (error != null) {
                listener.onError(ERROR_CODE, error);
            } else {
                // No cached callback is ever answered here, unlike the SDK, which reports when the
                // video has been cached.
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
            }
        });
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String error = error(slot);
            if (error != null) {
                listener.onError(ERROR_CODE, error);
            } else {
                listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(context,
                        slot.getExpressViewAcceptedWidth(), slot.getExpressViewAcceptedHeight())));
            }
        });
    }

    /** The error a load answers, or null when it can answer with an ad. */
    private static String error(AdSlot slot) {
        if (!TTAdSdk.isInitSuccess()) {
            return "sdk is not initialised";
        }
        String codeId = slot.getCodeId();
        return codeId == null || codeId.trim().isEmpty() ? "code id is empty" : null;
    }

    /** A plain ad view: a coloured panel with a centred "广告" label and a button at the top right. */
    static FrameLayout adView(Context context, int colour, String button, View.OnClickListener onButton) {
        FrameLayout view = new FrameLayout(context);
        view.setBackgroundColor(colour);
        TextView label = new TextView(context);
        label.setText("广告");
        label.setTextColor(Color.WHITE);
        view.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView action = new TextView(context);
        action.setText(button);
        action.setTextColor(Color.WHITE);
        action.setPadding(32, 16, 32, 16);
        action.setOnClickListener(onButton);
        view.addView(action, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return view;
    }
}
