/*
 * Lets the user paint a mosaic over an image and erase it, then saves the edited bitmap and
 * reports its path through setResult. init starts the asynchronous Glide load and binds the
 * controls at once. The DoodleView is built only when the bitmap arrives, so every use of
 * doodleView is null-checked. The mosaic and eraser buttons act as a two-way toggle sharing one
 * seek bar, and each tool remembers its own size as progress plus 10. onContentReady calls save()
 * on the doodle view, and its onSaved callback writes the file on a worker thread.
 */
package com.lannelin.gif.production.activity.function;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import cn.hzw.doodle.DoodleOnTouchGestureListener;
import cn.hzw.doodle.DoodlePath;
import cn.hzw.doodle.DoodlePen;
import cn.hzw.doodle.DoodleShape;
import cn.hzw.doodle.DoodleTouchDetector;
import cn.hzw.doodle.DoodleView;
import cn.hzw.doodle.IDoodleListener;
import cn.hzw.doodle.core.IDoodle;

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

import java.util.HashMap;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MosaicActivity extends FunctionActivity {

    /**
     * Eraser stroke size, kept apart from mosaicSize so switching tools restores each tool's own
     * size; progress 0 gives the minimum of 10.
     */
    private float eraserSize = 10;

    /**
     * Mosaic stroke size, also applied in onReady once the doodle view exists.
     */
    private float mosaicSize = 10;

    private DoodleOnTouchGestureListener doodleController;

    /**
     * Null until the image has loaded and setupDoodle has run.
     */
    private DoodleView doodleView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fun_mosaic;
    }

    @Override
    public void onContentReady() {
        if (doodleView != null) {
            doodleView.save();
        }
    }

    @Override
    protected void init() {
        if (loadPathFromIntent()) {
            return;
        }
        QMUITopBarLayout topBar = (QMUITopBarLayout) getCachedView(ResourceIds.topBar);
        // Function object handed to setupTopBar for the back action; invoke runs showIntervalAd
        // and returns Unit.
        final class BackAction extends Lambda<Unit> implements Function0<Unit> {
            BackAction() {
                super(0);
            }

            public final void execute() {
                MosaicActivity.this.showIntervalAd();
            }

            @Override
            public Unit invoke() {
                execute();
                return Unit.INSTANCE;
            }
        }
        setupTopBar(topBar, "马赛克", new BackAction());
        loadImage();
        bindControls();
    }

    private void bindControls() {
        final QMUIAlphaImageButton qibMosaic = (QMUIAlphaImageButton) getCachedView(ResourceIds.qib_mosaic);
        // The mosaic tool starts selected, matching the MOSAIC pen set in onReady.
        qibMosaic.setSelected(true);
        final SeekBar sbSize = (SeekBar) getCachedView(ResourceIds.sb_size);
        sbSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                QMUIAlphaImageButton qibMosaic = (QMUIAlphaImageButton) getCachedView(ResourceIds.qib_mosaic);
                if (qibMosaic.isSelected()) {
                    mosaicSize = sbSize.getProgress() + 10;
                    // Before the view exists the size is only remembered; onReady later applies
                    // mosaicSize.
                    if (doodleView == null) {
                        return;
                    }
                    doodleView.setSize(mosaicSize);
                } else {
                    eraserSize = sbSize.getProgress() + 10;
                    if (doodleView == null) {
                        return;
                    }
                    doodleView.setSize(eraserSize);
                }
            }
        });
        qibMosaic.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                QMUIAlphaImageButton qibMosaic = (QMUIAlphaImageButton) getCachedView(ResourceIds.qib_mosaic);
                if (!qibMosaic.isSelected()) {
                    qibMosaic = (QMUIAlphaImageButton) getCachedView(ResourceIds.qib_mosaic);
                    qibMosaic.setSelected(true);
                    QMUIAlphaImageButton qibEraser = (QMUIAlphaImageButton) getCachedView(ResourceIds.qib_eraser);
                    qibEraser.setSelected(false);
                    SeekBar sbSize = (SeekBar) getCachedView(ResourceIds.sb_size);
                    // Setting progress from code does not call onStopTrackingTouch, so this cannot
                    // overwrite the other tool's size.
                    sbSize.setProgress((int) (mosaicSize - 10));
                    if (doodleView != null) {
                        doodleView.setSize(mosaicSize);
                    }
                    if (doodleView == null) {
                        return;
                    }
                    doodleView.setPen(DoodlePen.MOSAIC);
                }
            }
        });
        ((QMUIAlphaImageButton) getCachedView(ResourceIds.qib_eraser)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                QMUIAlphaImageButton qibEraser = (QMUIAlphaImageButton) getCachedView(ResourceIds.qib_eraser);
                if (!qibEraser.isSelected()) {
                    QMUIAlphaImageButton qibMosaic = (QMUIAlphaImageButton) getCachedView(ResourceIds.qib_mosaic);
                    qibMosaic.setSelected(false);
                    qibEraser = (QMUIAlphaImageButton) getCachedView(ResourceIds.qib_eraser);
                    qibEraser.setSelected(true);
                    SeekBar sbSize = (SeekBar) getCachedView(ResourceIds.sb_size);
                    sbSize.setProgress((int) (eraserSize - 10));
                    if (doodleView != null) {
                        doodleView.setSize(eraserSize);
                    }
                    if (doodleView == null) {
                        return;
                    }
                    doodleView.setPen(DoodlePen.ERASER);
                }
            }
        });
    }

    private void loadImage() {
        // On success: hide loading, build the doodle view, then show the banner. On failure: toast
        // and close the screen.
        showLoading();
        final RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap();
        builder.load(getPath());
        builder.into(new CustomTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                MosaicActivity.this.hideLoading();
                setupDoodle(resource);
                showBanner((FrameLayout) getCachedView(ResourceIds.fl_container));
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                MosaicActivity.this.hideLoading();
                Toast.makeText(MosaicActivity.this, "图片错误", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    private void setupDoodle(Bitmap bitmap) {
        // doodleView is assigned before the listener's callbacks can use it, and they check it for
        // null.
        doodleView = new DoodleView(context, bitmap, new IDoodleListener() {

            @Override
            public void onReady(IDoodle paint) {
                if (doodleView != null) {
                    doodleView.setEditMode(false);
                }
                if (doodleView != null) {
                    doodleView.setPen(DoodlePen.MOSAIC);
                }
                if (doodleView != null) {
                    doodleView.setShape(DoodleShape.HAND_WRITE);
                }
                if (doodleView != null) {
                    doodleView.setColor(DoodlePath.getMosaicColor(doodleView, 50));
                }
                if (doodleView != null) {
                    doodleView.setSize(mosaicSize);
                }
            }

            @Override
            public void onSaved(IDoodle paint, final Bitmap bitmap, Runnable saveFinish) {
                showLoading("");
                ThreadsKt.thread(true, false, null, null, -1, new Function0<Unit>() {

                    public final void execute() {
                        Context context = MosaicActivity.this.context;
                        final String savedPath = BitmapUtils.saveBitmapToDir(context, bitmap, App.getContext().getCacheTempPath());
                        runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                hideLoading();
                                setResult(savedPath);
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
        });
        // The gesture listener is kept in a field and wrapped in a touch detector so touches on
        // the view reach it.
        doodleController = new DoodleOnTouchGestureListener(doodleView, null);
        if (doodleView != null) {
            doodleView.setDefaultTouchDetector(new DoodleTouchDetector(context, doodleController));
        }
        ((FrameLayout) getCachedView(ResourceIds.fl_gif)).addView(doodleView);
    }

    /**
     * Lazily created map from view id to view.
     */
    private HashMap viewCache;

    // Caches findViewById lookups by id.
    public View getCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        // A view that findViewById cannot find is stored as null and looked up again on the next
        // call.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Builds the Intent that opens this screen, passing the image path as the "Path" string extra;
     * Companion is the only instance.
     */
    public static final class Launcher {

        private Launcher() {
        }

        public final Intent createIntent(Context context, String path) {
            Intent intent = new Intent(context, MosaicActivity.class);
            intent.putExtra("Path", path);
            return intent;
        }
    }

    public static final Launcher Companion = new Launcher();

}
