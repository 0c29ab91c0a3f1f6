/*
 * Shows a single GIF, given as a file path in the launching intent, in a zoomable PhotoView loaded
 * by Glide, with a back button, a share button and a banner ad. The share button only calls the
 * base class's gateAndProceed. The actual share runs in the onProceed override, which posts
 * GifShareHelper.share with the stored context and path. The path is read once in init and kept in
 * mPath for that later share.
 */
package com.lannelin.gif.production.activity;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.lannelin.gif.production.R;
import com.lannelin.gif.production.ResourceIds;
import com.lannelin.gif.production.ads.AdActivity;
import com.lannelin.gif.production.util.GifShareHelper;
import com.github.chrisbanes.photoview.PhotoView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Pair;
import kotlin.TuplesKt;

import java.util.HashMap;

public final class PreviewGifActivity extends AdActivity {//预览GIF

    private HashMap viewCache;

    private String mPath;

    /**
     * Returns the view for id, looking it up once and then serving it from the cache. A null
     * lookup is stored too, but since get returns null either way, it is retried on the next call.
     */
    public View findView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View found = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), found);
        return found;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview_gif;
    }

    @Override
    protected void init() {
        String stringExtra = getIntent().getStringExtra("Path");
        if (stringExtra == null) {
            stringExtra = "";
        }
        this.mPath = stringExtra;
        // An absent or empty path closes the screen. The return is needed because finish does not
        // stop init, and the view setup below would otherwise still run.
        if (stringExtra.length() == 0) {
            finish();
            return;
        }
        ((QMUITopBarLayout) findView(ResourceIds.topBarId)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                PreviewGifActivity.this.finish();
            }
        });
        ((QMUITopBarLayout) findView(ResourceIds.topBarId)).addRightImageButton(R.mipmap.ic_share, R.id.top_bar_right_image).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                PreviewGifActivity.shareGif(PreviewGifActivity.this);
            }
        });
        Glide.with(this.context).load(this.mPath).into((PhotoView) findView(ResourceIds.photoViewId));
        showBanner((FrameLayout) findView(ResourceIds.adContainerId));
    }

    @Override
    protected void onProceed() {
        super.onProceed();
        ((QMUITopBarLayout) findView(ResourceIds.topBarId)).post(new Runnable() {

            @Override
            public final void run() {
                // Queued on the top bar so sharing runs after onProceed and its super call have
                // returned, using the mPath saved in init.
                GifShareHelper.share(PreviewGifActivity.contextOf(PreviewGifActivity.this), PreviewGifActivity.pathOf(PreviewGifActivity.this));
            }
        });
    }

    public static final class Launcher {
        private Launcher() {
        }

        /**
         * A null context is silently ignored. The "Path" key must match the one init reads.
         */
        public final void launch(Context context, String path) {
            if (context != null) {
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, PreviewGifActivity.class, new Pair[]{TuplesKt.to("Path", path)});
            }
        }
    }

    public static final Launcher launcher = new Launcher();

    public static final Context contextOf(PreviewGifActivity previewGifActivity) {
        return previewGifActivity.context;
    }

    public static final String pathOf(PreviewGifActivity previewGifActivity) {
        return previewGifActivity.mPath;
    }

    public static final void shareGif(PreviewGifActivity previewGifActivity) {
        previewGifActivity.gateAndProceed();
    }
}
