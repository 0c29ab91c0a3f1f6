/**
 * Stand-in for the Pangle ad SDK's TTNativeExpressAd (not served): render() answers
 * onRenderSuccess with a plain banner, a coloured panel of the accepted height with a "广告" label
 * and a "×" button that shows the dislike dialog set on the ad. Its DislikeInfo carries two filter
 * words, the second with two options.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;

public class TTNativeExpressAd {
    private final Context context;
    private final float width;
    private final float height;
    private ExpressAdInteractionListener listener;
    private TTDislikeDialogAbstract dislikeDialog;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    TTNativeExpressAd(Context context, float width, float height) {
        this.context = context;
        this.width = width;
        this.height = height;
    }

    /** One ad per load here, so there is nothing to rotate. */
    public void setSlideIntervalTime(int millis) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public DislikeInfo getDislikeInfo() {
        return new DislikeInfo() {
            @Override
            public List<FilterWord> getFilterWords() {
                return Arrays.asList(new FilterWord("不感兴趣"),
                        new FilterWord("内容不合适", new FilterWord("内容低俗"), new FilterWord("虚假夸大")));
            }

            @Override
            public PersonalizationPrompt getPersonalizationPrompt() {
                return null;
            }
        };
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
        dislikeDialog = dialog;
    }

    public void render() {
        View view = TTAdNative.adView(context, 0xFF5E7A8C, "×", v -> {
            if (dislikeDialog != null) {
                dislikeDialog.show();
            }
        });
        float density = context.getResources().getDisplayMetrics().density;
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(height * density)));
        if (listener != null) {
            // Only onRenderSuccess is ever answered here; the SDK also reports onAdShow and
            // onAdClicked.
            listener.onRenderSuccess(view, width, height);
        }
    }
}
