/*
 * An Android screen that loads an image from a path supplied at launch, shows it in a
 * MagicImageView sized to keep its aspect ratio, and lets the user tune one of six adjustments at
 * a time with a radio group and a seek bar. Choosing a radio button sets the filter mode and
 * restores that adjustment's last slider value. Each slider change is stored in a field, mapped to
 * the filter's range and pushed to the view. Saving runs on a background thread that applies the
 * filter, writes the bitmap to the cache temp directory and returns the saved path through
 * setResult.
 */
package com.lannelin.gif.production.activity.function;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lannelin.gif.production.App;
import com.lannelin.gif.production.R;
import com.lannelin.gif.production.ResourceIds;
import com.lannelin.gif.production.util.BitmapUtils;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.zero.magicshow.core.filter.utils.MagicFilterType;
import com.zero.magicshow.core.widget.MagicImageView;
import com.zero.magicshow.core.widget.TwoLineSeekBar;


import kotlin.Unit;

import java.util.HashMap;

public final class AdjustActivity extends FunctionActivity {

    /**
     * Shared instance with a private constructor; callers build launch intents through
     * launcher.newIntent.
     */
    public static final Launcher launcher = new Launcher();

    /**
     * Each adjustment field holds the raw slider value, not the mapped filter value, so it can be
     * put back on the seek bar when its radio button is chosen again.
     */
    private float brightness;
    private float hue;
    private HashMap viewCache;
    private float exposure;
    private float saturation;
    private float sharpening;
    private MagicFilterType mode = MagicFilterType.BRIGHTNESS;
    /**
     * Starts at -50 to match the contrast slider's default in setSeekLength and the "unchanged"
     * check in the top bar callback.
     */
    private float contrast = -50f;

    /**
     * Looks each id up with findViewById once and caches the view; a null result is stored too,
     * but because get returns null the lookup is simply repeated next time.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    // Remembers the slider value of the selected control and maps it to the filter's range
    private final float mapSeekValue(float percent) {
        // Most sliders run -100..100, and (percent + 100) / 2 brings that to 0..100 for lerp. For
        // example, brightness 50 gives 75 and lerp(75, -0.5, 0.5) = 0.25. Hue runs 0..360 and is
        // scaled by 100/360, so 180 gives 50 and then 180 degrees. Rounding to int quantises the
        // result: slider values 1 and 2 both round to 51, and hue moves in 3.6 degree steps.
        RadioGroup radioGroup = (RadioGroup) findCachedView(ResourceIds.rgAdjustId);
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.rb_adjust_brightness:
                brightness = percent;
                return lerp(kotlin.math.MathKt.roundToInt((percent + 100) / 2), -0.5f, 0.5f);
            case R.id.rb_adjust_contrast:
                contrast = percent;
                return lerp(kotlin.math.MathKt.roundToInt((percent + 100) / 2), 0f, 4f);
            case R.id.rb_adjust_exposure:
                exposure = percent;
                return lerp(kotlin.math.MathKt.roundToInt((percent + 100) / 2), -2f, 2f);
            case R.id.rb_adjust_hue:
                hue = percent;
                return lerp(kotlin.math.MathKt.roundToInt(100 * percent / 360), 0f, 360f);
            case R.id.rb_adjust_saturation:
                saturation = percent;
                return lerp(kotlin.math.MathKt.roundToInt((percent + 100) / 2), 0f, 2f);
            case R.id.rb_adjust_sharpening:
                sharpening = percent;
                return lerp(kotlin.math.MathKt.roundToInt((percent + 100) / 2), -4f, 4f);
            // Reached when no adjustment button is checked; the filter then gets 0.
            default:
                return 0f;
        }
    }

    private final void setupListeners() {
        ((QMUIAlphaImageButton) findCachedView(ResourceIds.decreaseButtonId)).setOnClickListener(view -> {
            float value = ((TwoLineSeekBar) findCachedView(ResourceIds.seekBarId)).getValue();
            RadioButton radioButton = (RadioButton) findCachedView(ResourceIds.rbAdjustHueId);
            // The lower bound is 0 for hue and -100 otherwise, matching the ranges set in the
            // radio group listener, so the button never steps below the slider's range.
            if (radioButton.isChecked() ? value > 0 : value > -100) {
                ((TwoLineSeekBar) findCachedView(ResourceIds.seekBarId)).setValue(value - 1);
            }
        });
        ((QMUIAlphaImageButton) findCachedView(ResourceIds.increaseButtonId)).setOnClickListener(view -> {
            float value = ((TwoLineSeekBar) findCachedView(ResourceIds.seekBarId)).getValue();
            RadioButton radioButton = (RadioButton) findCachedView(ResourceIds.rbAdjustHueId);
            // The upper bound is 360 for hue and 100 otherwise.
            if (radioButton.isChecked() ? value < 360 : value < 100) {
                ((TwoLineSeekBar) findCachedView(ResourceIds.seekBarId)).setValue(value + 1);
            }
        });
        ((RadioGroup) findCachedView(ResourceIds.rgAdjustId)).setOnCheckedChangeListener((radioGroup, id) -> {
            TwoLineSeekBar twoLineSeekBar;
            float v;
            // For each choice the mode is set first, then the bar is reset and given its range and
            // default, and only then is the stored value restored. Setting the value before the
            // range could fall outside the old range.
            switch (id) {
                case R.id.rb_adjust_brightness:
                    mode = MagicFilterType.BRIGHTNESS;
                    ((TwoLineSeekBar) findCachedView(ResourceIds.seekBarId)).reset();
                    ((TwoLineSeekBar) findCachedView(ResourceIds.seekBarId)).setSeekLength(-100, 100, 0, 1f);
                    twoLineSeekBar = (TwoLineSeekBar) findCachedView(ResourceIds.seekBarId);
                    v = brightness;
                    break;
                case R.id.rb_adjust_contrast:
                    mode = MagicFilterType.CONTRAST;
                    ((TwoLineSeekBar) findCachedView(ResourceIds.seekBarId)).reset();
                    ((TwoLineSeekBar) findCachedView(ResourceIds.seekBarId)).setSeekLength(-100, 100, -50, 1f);
                    twoLineSeekBar = (TwoLineSeekBar) findCachedView(ResourceIds.seekBarId);
                    v = contrast;
                    break;
                case R.id.rb_adjust_exposure:
                    mode = MagicFilterType.EXPOSURE;
                    ((TwoLineSeekBar) findCachedView(ResourceIds.seekBarId)).reset();
                    ((TwoLineSeekBar) findCachedView(ResourceIds.seekBarId)).setSeekLength(-100, 100, 0, 1f);
                    twoLineSeekBar = (TwoLineSeekBar) findCachedView(ResourceIds.seekBarId);
                    v = exposure;
                    break;
                case R.id.rb_adjust_hue:
                    mode = MagicFilterType.HUE;
                    ((TwoLineSeekBar) findCachedView(ResourceIds.seekBarId)).reset();
                    ((TwoLineSeekBar) findCachedView(ResourceIds.seekBarId)).setSeekLength(0, 360, 0, 1f);
                    twoLineSeekBar = (TwoLineSeekBar) findCachedView(ResourceIds.seekBarId);
                    v = hue;
                    break;
                case R.id.rb_adjust_saturation:
                    mode = MagicFilterType.SATURATION;
                    ((TwoLineSeekBar) findCachedView(ResourceIds.seekBarId)).reset();
                    ((TwoLineSeekBar) findCachedView(ResourceIds.seekBarId)).setSeekLength(-100, 100, 0, 1f);
                    twoLineSeekBar = (TwoLineSeekBar) findCachedView(ResourceIds.seekBarId);
                    v = saturation;
                    break;
                case R.id.rb_adjust_sharpening:
                    mode = MagicFilterType.SHARPEN;
                    ((TwoLineSeekBar) findCachedView(ResourceIds.seekBarId)).reset();
                    ((TwoLineSeekBar) findCachedView(ResourceIds.seekBarId)).setSeekLength(-100, 100, 0, 1f);
                    twoLineSeekBar = (TwoLineSeekBar) findCachedView(ResourceIds.seekBarId);
                    v = sharpening;
                    break;
                default:
                    return;
            }
            // Brings back the value last used for this adjustment, or the initial field value the
            // first time.
            twoLineSeekBar.setValue(v);
        });

        ((RadioGroup) findCachedView(ResourceIds.rgAdjustId)).check(R.id.rb_adjust_brightness);

        ((TwoLineSeekBar) findCachedView(ResourceIds.seekBarId)).setOnSeekChangeListener(new TwoLineSeekBar.OnSeekChangeListener() {

            @Override
            public void onSeekStopped(float value, float step) {
            }

            @Override
            public void onSeekChanged(float progress, float step) {
                ((MagicImageView) findCachedView(ResourceIds.magicImageViewId)).setAdjustValue(mapSeekValue(progress), mode);
            }
        });

    }

    /**
     * Shows the loader, then loads the path as a Bitmap through Glide. On failure it hides the
     * loader, shows a short toast and closes the screen; on success it sizes the preview and shows
     * the banner in the container.
     */
    private final void loadBitmap() {
        showLoading();
        RequestBuilder<Bitmap> type = Glide.with(this.context).asBitmap();
        type.load(getPath());
        type.into(new CustomTarget<Bitmap>() {
            @Override
            public void onLoadFailed(Drawable drawable1) {
                hideLoading();
                Toast.makeText(AdjustActivity.this, "图片错误", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onLoadCleared(Drawable drawable1) {
            }

            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                hideLoading();
                fitPreview(bitmap);
                showBanner((FrameLayout) findCachedView(ResourceIds.containerId));
            }
        });
    }

    /**
     * Linear interpolation from 0..100 to range1..range2; for example, lerp(25, -2, 2) = 25 * 4 /
     * 100 - 2 = -1.
     */
    private final float lerp(int percent, float range1, float range2) {
        return (((float) percent) * (range2 - range1)) / 100f + range1;
    }

    // Sizes the preview to the bitmap's aspect ratio within the view's current bounds
    private final void fitPreview(Bitmap bitmap) {
        MagicImageView magicImageView = (MagicImageView) findCachedView(ResourceIds.magicImageViewId);
        ViewGroup.LayoutParams layoutParams = magicImageView.getLayoutParams();
        float aspectRatio = ((float) bitmap.getWidth()) / ((float) bitmap.getHeight());
        float viewRatio = ((float) magicImageView.getWidth()) / ((float) magicImageView.getHeight());
        // If the bitmap is relatively wider than the view, the width is filled and the height is
        // derived, otherwise the reverse. For example, a 1600x900 bitmap (1.78) in a 1080x1440
        // view (0.75) gets 1080 by 1080 / 1.78 = 607. This depends on the view already having a
        // measured size.
        if (aspectRatio > viewRatio) {
            layoutParams.width = magicImageView.getWidth();
            layoutParams.height = (int) (magicImageView.getWidth() / aspectRatio);
        } else {
            layoutParams.width = (int) (aspectRatio * magicImageView.getHeight());
            layoutParams.height = magicImageView.getHeight();
        }
        magicImageView.setLayoutParams(layoutParams);
        magicImageView.setImageBitmap(bitmap);
        // The combined adjust filter is set after the bitmap so setAdjustValue calls act on this
        // image.
        magicImageView.setFilter(MagicFilterType.IMAGE_ADJUST);
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_fun_adjust;
    }

    @Override protected void init() {
        // init stops here, without setting up the screen, when loadPathFromIntent returns true.
        if (this.loadPathFromIntent()) {
            return;
        }
        setupTopBar((QMUITopBarLayout) findCachedView(ResourceIds.topBarId), "色调", new kotlin.jvm.functions.Function0<Unit>() {
            @Override
            public Unit invoke() {
                // Every value still at its default: nothing to save
                if (contrast == -50f && exposure == 0f && saturation == 0f && sharpening == 0f && brightness == 0f && hue == 0f) {
                    finish();
                } else {
                    // Otherwise showIntervalAd is called instead of finishing.
                    showIntervalAd();
                }
                return Unit.INSTANCE;
            }
        });

        ((MagicImageView) findCachedView(ResourceIds.magicImageViewId)).setZOrderOnTop(false);
        ((MagicImageView) findCachedView(ResourceIds.magicImageViewId)).post(this::loadBitmap);

        setupListeners();
    }

    /**
     * Shows the loader and does the work off the UI thread. The thread arguments mean: start now,
     * not a daemon, default class loader and name, priority -1 (keep the default).
     */
    @Override public void onContentReady() {
        showLoading();
        // Saves the adjusted image on a background thread
        kotlin.concurrent.ThreadsKt.thread(true, false, null, null, -1, () -> {
            try {
                ((MagicImageView) findCachedView(ResourceIds.magicImageViewId)).applyFilter();
                // Waits one second between applying the filter and reading the bitmap back from
                // the view.
                Thread.sleep(1000L);
                Bitmap bitmap = ((MagicImageView) findCachedView(ResourceIds.magicImageViewId)).getBitmap();
                String savedPath = BitmapUtils.saveBitmapToDir(this.context, bitmap, App.getContext().getCacheTempPath());
                // Hiding the loader and returning the result must happen on the UI thread.
                runOnUiThread(() -> {
                    hideLoading();
                    setResult(savedPath);
                });
            } catch (InterruptedException e) {
                // The lambda cannot throw checked exceptions, so the interruption is passed on
                // unchanged through rethrow.
                throw rethrow(e);
            }
            return Unit.INSTANCE;
        });
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Launcher {
        private Launcher() {
        }

        /**
         * The path is stored under the "Path" extra key.
         */
        public final Intent newIntent(Context context, String path) {
            Intent intent = new Intent(context, AdjustActivity.class);
            intent.putExtra("Path", path);
            return intent;
        }
    }
}
