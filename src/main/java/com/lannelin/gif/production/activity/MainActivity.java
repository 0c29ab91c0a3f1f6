/*
 * Serves as the home screen: shows a banner ad and banner image, then routes button taps to the
 * profile, a video picker, a multi-image picker, recording or the saved-GIF list. init registers
 * one media-picker launcher. Its result callback uses the request code set at launch: 1 opens
 * VideoCropActivity with the first picked path, and 2 opens GifEditActivity with all picked paths.
 * findCachedView memoises view lookups by id.
 */
package com.lannelin.gif.production.activity;

import android.Manifest;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import com.bumptech.glide.Glide;
import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.lannelin.gif.production.R;
import com.lannelin.gif.production.ResourceIds;
import com.lannelin.gif.production.ads.AdActivity;
import com.lannelin.gif.production.loginAndVip.ui.MineActivity;
import com.lannelin.gif.production.util.PermissionUtils;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class MainActivity extends AdActivity {
    private HashMap viewCache;
    private ActivityResultLauncher<MediaPickerParameter> galleryPicker;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Creates the map lazily on first use. A null lookup result is stored too, but it reads back
     * as missing, so that id is searched again on the next call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    protected void init() {
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        this.showBanner((FrameLayout)this.findCachedView(ResourceIds.bannerContainer));
        Glide.with(context).load(R.mipmap.ic_banner).into((ImageView)this.findCachedView(ResourceIds.bannerImage));
        // Registered during init rather than on click, because AndroidX requires launchers to be
        // registered before the activity reaches STARTED.
        ActivityResultLauncher launcher = this.registerForActivityResult(new MediaPickerContract(), new ActivityResultCallback<MediaPickerResult>() {
            @Override
            public final void onActivityResult(MediaPickerResult it) {
                // A cancelled pick (isPicker false) and any request code other than 1 or 2 are
                // ignored.
                if (it.isPicker()) {
                    int requestCode = it.getRequestCode();
                    if (requestCode == 1) {
                        VideoCropActivity.Companion.start(context, it.getFirstPath());
                    } else if (requestCode == 2) {
                        GifEditActivity.Companion.startWithImages(context, it.getPathData());
                    }
                }

            }
        });
        Intrinsics.checkNotNullExpressionValue(launcher, "registerForActivityResul…}\n            }\n        }");
        this.galleryPicker = launcher;
    }

    /**
     * Compares the tapped view with each cached button in turn; the first match acts and an
     * unmatched view does nothing.
     */
    public final void onMainBtnClick(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        if (Intrinsics.areEqual(v, this.findCachedView(ResourceIds.btnMine))) {
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, MineActivity.class, new Pair[0]);
        } else {
            ActivityResultLauncher<MediaPickerParameter> picker;
            MediaPickerParameter parameter;
            if (Intrinsics.areEqual(v, this.findCachedView(ResourceIds.btnVideoToGif))) {
                picker = this.galleryPicker;
                // galleryPicker is null only if init has not run, and then this throws instead of
                // launching.
                if (picker == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("galleryPicker");
                    throw null;
                }

                // Video mode with a single column; request code 1 routes the result to
                // VideoCropActivity.
                parameter = (new MediaPickerParameter()).video();
                parameter = parameter.pageColor(Color.BLACK);
                parameter = parameter.statusThemeDark();
                parameter = parameter.spanCount(1);
                parameter = parameter.isLight(true);
                parameter = parameter.sureText("下一步");
                parameter = parameter.requestCode(1);
                picker.launch(parameter);
            } else if (Intrinsics.areEqual(v, this.findCachedView(ResourceIds.btnImagesToGif))) {
                picker = this.galleryPicker;
                if (picker == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("galleryPicker");
                    throw null;
                }

                // Image mode needing 2 to 100 picks, with numbered selection and no preview;
                // request code 2 routes the result to GifEditActivity.
                parameter = (new MediaPickerParameter()).pageColor(Color.BLACK);
                parameter = parameter.statusThemeDark();
                parameter = parameter.sureText("下一步");
                parameter = parameter.min(2);
                parameter = parameter.max(100);
                parameter = parameter.showNum(true);
                parameter = parameter.needPreview(false);
                parameter = parameter.requestCode(2);
                picker.launch(parameter);
            } else if (Intrinsics.areEqual(v, this.findCachedView(ResourceIds.btnRecord))) {
                // RecordActivity opens only from the onGranted callback for the camera, audio and
                // storage permissions.
                PermissionUtils.requestPermissions(this, new PermissionUtils.PermissionCallback() {
                    @Override
                    public final void onGranted() {
                        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(MainActivity.this, RecordActivity.class, new Pair[0]);
                    }
                }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            } else if (Intrinsics.areEqual(v, this.findCachedView(ResourceIds.btnMyGif))) {
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, MyGifActivity.class, new Pair[0]);
            }
        }

    }
}
