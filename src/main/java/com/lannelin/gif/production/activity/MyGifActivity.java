/*
 * Lists the GIF files in the app's image directory as a four-column grid and opens a tapped one in
 * PreviewGifActivity. init sets up the top bar, banner, adapter and LoadingView, then requests
 * MANAGE_EXTERNAL_STORAGE. A full grant triggers loadGifs; otherwise the LoadingView shows its
 * permission prompt, whose button opens the permission settings screen. onStartLoad reloads
 * whenever the permission is already held. loadGifs scans the directory through MediaUtils, and
 * MediaLoadCallback hides the loading view and replaces the adapter's list.
 */
package com.lannelin.gif.production.activity;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.utils.MediaUtils;
import com.doris.media.picker.widget.LoadingView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lannelin.gif.production.App;
import com.lannelin.gif.production.R;
import com.lannelin.gif.production.ResourceIds;
import com.lannelin.gif.production.adapter.MyGifAdapter;
import com.lannelin.gif.production.ads.AdActivity;
import com.lannelin.gif.production.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class MyGifActivity extends AdActivity {
    private MyGifAdapter gifAdapter;
    private HashMap viewCache;

    /**
     * The static accessors give anonymous and inner callbacks access to inherited fields and
     * private members.
     */
    public static final BaseActivity getActivity(MyGifActivity activity) {
        return activity.activity;
    }

    /**
     * Throws instead of returning null when called before init has created the adapter.
     */
    public static final MyGifAdapter getGifAdapter(MyGifActivity activity) {
        MyGifAdapter adapter = activity.gifAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gifAdapter");
            throw null;
        }
        return adapter;
    }

    public static final Context contextOf(MyGifActivity activity) {
        return activity.context;
    }

    public static final void reloadGifs(MyGifActivity activity) {
        activity.loadGifs();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_gif;
    }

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
        ((QMUITopBarLayout)this.findCachedView(ResourceIds.topBarId)).setTitle("我的GIF");
        ((QMUITopBarLayout)this.findCachedView(ResourceIds.topBarId)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                finish();
            }
        });
        this.showBanner((FrameLayout)this.findCachedView(ResourceIds.bannerContainer));
        this.gifAdapter = new MyGifAdapter();
        MyGifAdapter myGifAdapter = this.gifAdapter;
        if (myGifAdapter != null) {
            myGifAdapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
                @Override
                public final void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, View view, int position) {
                    Intrinsics.checkNotNullParameter(adapter, "<anonymous parameter 0>");
                    Intrinsics.checkNotNullParameter(view, "<anonymous parameter 1>");
                    // position indexes the adapter's current list, so the path passed to the
                    // preview is the tapped item's.
                    PreviewGifActivity.launcher.launch(MyGifActivity.contextOf(MyGifActivity.this), getGifAdapter(MyGifActivity.this).getItem(position).getPath());
                }
            });
            RecyclerView recyclerView = (RecyclerView)this.findCachedView(ResourceIds.recyclerMyGif);
            Intrinsics.checkNotNullExpressionValue(recyclerView, "recycler_my_gif");
            // Four columns per row.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
            recyclerView = (RecyclerView)this.findCachedView(ResourceIds.recyclerMyGif);
            Intrinsics.checkNotNullExpressionValue(recyclerView, "recycler_my_gif");
            myGifAdapter = this.gifAdapter;
            if (myGifAdapter != null) {
                recyclerView.setAdapter(myGifAdapter);
                ((LoadingView)this.findCachedView(ResourceIds.loadingView)).setTipColor(Color.WHITE);
                ((LoadingView)this.findCachedView(ResourceIds.loadingView)).setPermissionBtnColor(Color.WHITE);
                ((LoadingView)this.findCachedView(ResourceIds.loadingView)).setPermissionBtnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        XXPermissions.startPermissionActivity(getActivity(MyGifActivity.this));
                    }
                });
                XXPermissions permissionRequest = XXPermissions.with(this);
                permissionRequest.permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                permissionRequest.request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // A partial grant (all false) is treated like a denial and shows the
                        // permission prompt.
                        if (all) {
                            reloadGifs(MyGifActivity.this);
                        } else {
                            ((LoadingView)MyGifActivity.this.findCachedView(ResourceIds.loadingView)).showPermission();
                        }

                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        ((LoadingView)MyGifActivity.this.findCachedView(ResourceIds.loadingView)).showPermission();
                    }
                });
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("gifAdapter");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("gifAdapter");
            throw null;
        }
    }

    @Override
    protected void onStartLoad() {
        super.onStartLoad();
        // Without the permission, loading is skipped and the LoadingView keeps whatever state
        // init's request left it in.
        if (XXPermissions.isGranted(this.context, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ((LoadingView)this.findCachedView(ResourceIds.loadingView)).showLoading();
            this.loadGifs();
        }

    }

    private final void loadGifs() {
        MyGifAdapter adapter = this.gifAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gifAdapter");
            throw null;
        }

        // Set before every load, so an empty result shows the centred "暂无数据" text in place of the
        // grid.
        adapter.setEmptyView(this.createEmptyView());
        final String imgPath = App.getContext().getImgPath();
        // The scan is limited to the image/gif MIME type inside imgPath, and the results arrive in
        // MediaLoadCallback.
        MediaUtils.loadMediaInDir(context, kotlin.collections.CollectionsKt.arrayListOf(new String[]{"image/gif"}), 0, 0, imgPath, new MediaLoadCallback(), 12, null);
    }

    /**
     * Fills the whole parent with large, centred, light-grey text.
     */
    private final View createEmptyView() {
        TextView emptyView = new TextView(this.context);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setGravity(Gravity.CENTER);
        org.jetbrains.anko.Sdk27PropertiesKt.setTextColor(emptyView, Color.LTGRAY);
        emptyView.setTextSize(30.0F);
        emptyView.setText("暂无数据");
        return emptyView;
    }

    /**
     * Adapts the Kotlin Function1 interface that MediaUtils expects. invoke forwards the list to
     * onLoaded and returns Unit.
     */
    private final class MediaLoadCallback extends kotlin.jvm.internal.Lambda<Unit> implements Function1<ArrayList<MediaModel>, Unit> {
        MediaLoadCallback() {
            super(1);
        }

        @Override
        public Unit invoke(ArrayList<MediaModel> list) {
            this.onLoaded(list);
            return Unit.INSTANCE;
        }

        /**
         * setList replaces the adapter's contents, so each reload shows only the latest scan; an
         * empty list brings up the empty view.
         */
        public final void onLoaded(ArrayList<MediaModel> it) {
            Intrinsics.checkNotNullParameter(it, "it");
            ((LoadingView)MyGifActivity.this.findCachedView(ResourceIds.loadingView)).hide();
            getGifAdapter(MyGifActivity.this).setList(it);
        }
    }
}
