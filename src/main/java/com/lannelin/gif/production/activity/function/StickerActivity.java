/*
 * Lets the user place stickers over an image and saves the combined picture, reporting the saved
 * path through setResult. init sets up the top bar and the sticker grid, then waits for layout
 * before loading the image. fitLayout sizes the container to the image's aspect ratio, and
 * loadStickers then fills the grid. Tapping a grid item adds the matching large sticker.
 * onContentReady locks the stickers and merges the displayed image with the sticker layer on a
 * worker thread, then saves the result.
 */
package com.lannelin.gif.production.activity.function;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.graphics.drawable.DrawableKt;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lannelin.gif.production.R;
import com.lannelin.gif.production.ResourceIds;
import com.lannelin.gif.production.adapter.StickerAdapter;
import com.lannelin.gif.production.util.BitmapUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.zero.magicshow.stickers.StickerUtils;
import com.zero.magicshow.stickers.StickerView;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StickerActivity extends FunctionActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fun_sticker;
    }

    @Override
    public void onContentReady() {
        StickerView stickerView = (StickerView) getCachedView(ResourceIds.sticker_view);
        stickerView.setLocked(true);
        showLoading();
        ThreadsKt.thread(true, false, null, null, -1, new Function0<Unit>() {

            public final void execute() {
                ImageView ivGif = (ImageView) getCachedView(ResourceIds.iv_gif);

                Drawable drawable = ivGif.getDrawable();

                // The base bitmap uses the drawable's intrinsic size, not the on-screen size of
                // the view; fitLayout put this drawable there.
                Bitmap base = DrawableKt.toBitmap(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), null);

                StickerView stickerView = (StickerView) getCachedView(ResourceIds.sticker_view);

                Bitmap overlay = stickerView.createBitmap();

                // Draws the sticker layer on top of the base image before saving.
                Bitmap bitmap = BitmapUtils.overlayBitmap(base, overlay);

                final String path = BitmapUtils.saveBitmapToDefault(context, bitmap);

                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        hideLoading();
                        setResult(path);
                    }
                });
            }

            @Override
            public Unit invoke() {
                execute();
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    protected void init() {
        // Stops before building any UI when loadPathFromIntent() returns true.
        if (loadPathFromIntent()) {
            return;
        }
        QMUITopBarLayout topBar = (QMUITopBarLayout) getCachedView(ResourceIds.topBar);
        // Back action: closes at once when no sticker has been placed, otherwise calls
        // showIntervalAd.
        final class BackAction extends Lambda<Unit> implements Function0<Unit> {

            BackAction() {
                super(0);
            }

            public final void execute() {
                if (((StickerView) getCachedView(ResourceIds.sticker_view)).isEmpty()) {
                    finish();
                } else {
                    showIntervalAd();
                }
            }

            @Override
            public Unit invoke() {
                execute();
                return Unit.INSTANCE;
            }
        }
        setupTopBar(topBar, "贴纸", new BackAction());
        adapter = new StickerAdapter();
        adapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The tapped position indexes resourceIds, which loadStickers fills in the same
                // order as the grid; position 0 maps to the "ic_sticker_b01" resource.
                StickerUtils.addSticker((StickerView) getCachedView(ResourceIds.sticker_view), resourceIds.get(position));
            }
        });
        RecyclerView recyclerSticker = (RecyclerView) getCachedView(ResourceIds.recycler_sticker);
        recyclerSticker.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerSticker.setAdapter(adapter);
        ((FrameLayout) getCachedView(ResourceIds.fl_gif)).post(new Runnable() {
            @Override
            public final void run() {
                loadImage();
            }
        });
    }

    /**
     * Large sticker ids in grid order; the adapter only receives items after this list is
     * complete.
     */
    private final ArrayList<Integer> resourceIds = new ArrayList<>();

    /**
     * Thumbnails and large stickers are looked up by name on a worker thread. %02d pads the index,
     * so i=7 gives "ic_sticker07" and "ic_sticker_b07"; getIdentifier returns 0 for a missing
     * name.
     */
    private void loadStickers() {
        resourceIds.clear();
        final ArrayList mipmapIds = new ArrayList();
        ThreadsKt.thread(true, false, null, null, -1, new Function0<Unit>() {

            public final void execute() {
                for (int i = 1; i <= 31; i++) {
                    mipmapIds.add(getResources().getIdentifier(String.format("ic_sticker%02d", Integer.valueOf(i)), "mipmap", getPackageName()));
                    resourceIds.add(Integer.valueOf(getResources().getIdentifier(String.format("ic_sticker_b%02d", Integer.valueOf(i)), "mipmap", getPackageName())));
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        // The adapter is updated on the UI thread.
                        adapter.setList(mipmapIds);
                    }
                });
            }

            @Override
            public Unit invoke() {
                execute();
                return Unit.INSTANCE;
            }
        });
    }

    private void loadImage() {
        showLoading();
        final RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap();
        builder.load(getPath());
        builder.into(new CustomTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                StickerActivity.this.hideLoading();
                // Sizes the container before the stickers load, so the sticker area matches the
                // image.
                fitLayout(resource);
                showBanner((FrameLayout) getCachedView(ResourceIds.fl_container));
                loadStickers();
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                StickerActivity.this.hideLoading();
                Toast.makeText(StickerActivity.this, "图片错误", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    // Sizes the container to the bitmap's aspect ratio within its current bounds.
    private void fitLayout(Bitmap bitmap) {
        FrameLayout flGif = (FrameLayout) getCachedView(ResourceIds.fl_gif);
        ViewGroup.LayoutParams params = flGif.getLayoutParams();
        float imageRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
        float containerRatio = (float) flGif.getWidth() / (float) flGif.getHeight();
        // Example: a 400x200 image has ratio 2.0, and in a 300x300 container it becomes 300x150. A
        // 200x400 image has ratio 0.5 and becomes 150x300.
        if (imageRatio > containerRatio) {
            params.width = flGif.getWidth();
            params.height = (int) (flGif.getWidth() / imageRatio);
        } else {
            params.width = (int) (flGif.getHeight() * imageRatio);
            params.height = flGif.getHeight();
        }
        flGif.setLayoutParams(params);
        ((ImageView) getCachedView(ResourceIds.iv_gif)).setImageBitmap(bitmap);
    }

    private StickerAdapter adapter;

    /**
     * Lazily created map from view id to view; an id that is not found is looked up again on the
     * next call.
     */
    private HashMap viewCache;

    // Caches findViewById lookups by id.
    public View getCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Builds the Intent that opens this screen with the image path in the "Path" extra; Companion
     * is the only instance.
     */
    public static final class Launcher {

        private Launcher() {
        }

        public final Intent createIntent(Context context, String path) {
            Intent intent = new Intent(context, StickerActivity.class);
            intent.putExtra("Path", path);
            return intent;
        }

    }

    public static final Launcher Companion = new Launcher();

}
