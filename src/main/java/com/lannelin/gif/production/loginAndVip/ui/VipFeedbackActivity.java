/*
 * Collects a feedback text, a contact and screenshots about a failed VIP purchase, and posts them
 * as a form. The send button checks login and both fields, then onSubmitClick shows a loading
 * indicator, uploads any screenshots through ImageUploader, and hands the returned URLs to
 * submitFeedback, which joins them and posts to api/saveContact. imagePaths is the shared state:
 * the picker callback appends to it, feedBtnClick removes from it, and refreshImages redraws the
 * three thumbnail slots from it. Success, a non-200 code, a request error and an upload failure
 * each hide the loading indicator.
 */
package com.lannelin.gif.production.loginAndVip.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.lannelin.gif.production.App;
import com.lannelin.gif.production.R;
import com.lannelin.gif.production.ResourceIds;
import com.lannelin.gif.production.base.BaseActivity;
import com.lannelin.gif.production.loginAndVip.model.VipConfigModel;
import com.lannelin.gif.production.util.UserManager;
import com.lannelin.gif.production.util.upload.ImageUploader;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public final class VipFeedbackActivity extends BaseActivity {

    /**
     * Registered in init and launched by feedBtnClick, so it stays null until init has run.
     */
    private ActivityResultLauncher<MediaPickerParameter> pickerMedia; // 打开相册选图

    // 已查找过的控件缓存
    private HashMap<Integer, View> viewCache;

    // 截图地址
    private final ArrayList<String> imagePaths = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_vipfeedback;
    }

    @Override
    protected boolean isStatusTextDark() {
        return true;
    }

    /**
     * Each id is looked up with findViewById once and then served from viewCache. A null result is
     * stored, but get returns null for it, so that id is looked up again on the next call.
     */
    public View findCachedViewById(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }

    @Override
    protected void init() {
        ((QMUITopBarLayout) findCachedViewById(ResourceIds.topBarId)).setTitle("会员开通失败反馈");
        ((QMUITopBarLayout) findCachedViewById(ResourceIds.topBarId)).addLeftImageButton(R.mipmap.login_vip_feedback_back, R.id.top_bar_left_image).setOnClickListener(v -> VipFeedbackActivity.this.finish());
        ((QMUITopBarLayout) findCachedViewById(ResourceIds.topBarId)).addRightImageButton(R.mipmap.login_vip_feedback_send, R.id.top_bar_right_image).setOnClickListener(v -> {
            // Checks run in order: login, then content, then contact. The first one that fails
            // shows its tip and stops the submit.
            if (!UserManager.getInstance().isLoggedIn()) {
                showTip((QMUITopBarLayout) findCachedViewById(ResourceIds.topBarId), "您还未登录哦");
                return;
            }

            // Only a zero-length text counts as empty, so a text of spaces passes.
            if (TextUtils.isEmpty(((EditText) findCachedViewById(ResourceIds.contentId)).getText().toString())) {
                showTip((QMUITopBarLayout) findCachedViewById(ResourceIds.topBarId), "请输入反馈内容");
                return;
            }

            if (TextUtils.isEmpty(((EditText) findCachedViewById(ResourceIds.contactId)).getText().toString())) {
                showTip((QMUITopBarLayout) findCachedViewById(ResourceIds.topBarId), "请输入联系方式");
                return;
            }

            onSubmitClick();
        });

        // Paths are appended only when isPicker is true; a cancelled pick leaves imagePaths and
        // the slots unchanged.
        pickerMedia = registerForActivityResult(new MediaPickerContract(), result -> {
            if (result.isPicker()) {
                imagePaths.addAll(result.getPathData());
                refreshImages();
            }
        });
    }

    /**
     * 反馈接口
     */
    private void submitFeedback(List<String> imageUrls) {
        // Joins URLs with commas and no trailing comma, e.g. ["a","b","c"] gives "a,b,c". A null
        // or empty list leaves "", which is what imgs gets when there are no screenshots.
        String joinedUrls = "";

        if (null != imageUrls && !imageUrls.isEmpty()) {
            int index = 0;
            for (String img : imageUrls) {
                joinedUrls += (index < imageUrls.size() - 1) ? img + "," : img;
                index++;
            }
        }

        RxHttpFormParam request = RxHttp.postForm("api/saveContact");
        request.add("appName", getString(R.string.app_name));
        request.add("packageName", App.getContext().getPackageName());
        // getCurUser is read here; the send button only reaches this path after the isLoggedIn
        // check.
        request.add("accountName", UserManager.getInstance().getCurUser().getUsername());
        request.add("content", ((EditText) findCachedViewById(ResourceIds.contentId)).getText().toString());
        request.add("contact", ((EditText) findCachedViewById(ResourceIds.contactId)).getText().toString());
        request.add("imgs", joinedUrls);

        // RxLife.asOnMain delivers the result on the main thread, tied to this activity's
        // lifecycle. Only code 200 counts as success and closes the screen; any other code, or an
        // error, keeps the screen open with a tip.
        request.asClass(VipConfigModel.class).to(RxLife.asOnMain(this)).subscribe(apiModel -> {
            if (apiModel.getCode() == 200) {
                hideLoading();
                Toast
                        .makeText(VipFeedbackActivity.this, "提交成功", Toast.LENGTH_SHORT)
                        .show();
                finish();
            } else {
                hideLoading();
                showTip((QMUITopBarLayout) findCachedViewById(ResourceIds.topBarId), "提交失败，请稍后再试");
            }
        }, throwable -> {
            hideLoading();
            showTip((QMUITopBarLayout) findCachedViewById(ResourceIds.topBarId), "提交失败，请稍后再试");
        });
    }

    private void refreshImages() {
        // The three slots are shown left to right as the list grows. A size above 3 hits default
        // and leaves the views as they were.
        switch (imagePaths.size()) {
            case 0:
                findCachedViewById(ResourceIds.img1LayoutId).setVisibility(View.GONE);
                findCachedViewById(ResourceIds.img2LayoutId).setVisibility(View.GONE);
                findCachedViewById(ResourceIds.img3LayoutId).setVisibility(View.GONE);
                break;
            case 1:
                findCachedViewById(ResourceIds.img1LayoutId).setVisibility(View.VISIBLE);
                findCachedViewById(ResourceIds.img2LayoutId).setVisibility(View.GONE);
                findCachedViewById(ResourceIds.img3LayoutId).setVisibility(View.GONE);
                Glide.with(this).load(imagePaths.get(0)).into((ImageView) findCachedViewById(ResourceIds.img1Id));
                break;
            case 2:
                findCachedViewById(ResourceIds.img1LayoutId).setVisibility(View.VISIBLE);
                findCachedViewById(ResourceIds.img2LayoutId).setVisibility(View.VISIBLE);
                findCachedViewById(ResourceIds.img3LayoutId).setVisibility(View.GONE);
                Glide.with(this).load(imagePaths.get(0)).into((ImageView) findCachedViewById(ResourceIds.img1Id));
                Glide.with(this).load(imagePaths.get(1)).into((ImageView) findCachedViewById(ResourceIds.img2Id));
                break;
            case 3:
                findCachedViewById(ResourceIds.img1LayoutId).setVisibility(View.VISIBLE);
                findCachedViewById(ResourceIds.img2LayoutId).setVisibility(View.VISIBLE);
                findCachedViewById(ResourceIds.img3LayoutId).setVisibility(View.VISIBLE);
                Glide.with(this).load(imagePaths.get(0)).into((ImageView) findCachedViewById(ResourceIds.img1Id));
                Glide.with(this).load(imagePaths.get(1)).into((ImageView) findCachedViewById(ResourceIds.img2Id));
                Glide.with(this).load(imagePaths.get(2)).into((ImageView) findCachedViewById(ResourceIds.img3Id));
                break;
            default:
                break;
        }
    }

    // 添加或去除截图
    public void feedBtnClick(@NonNull View v) {
        // The clicked view is matched against the cached views, so it must be the same instance
        // that findCachedViewById returns for that id.
        if (v.equals(findCachedViewById(ResourceIds.addImgId))) {
            // With 1 image stored, the picker below is launched with max 2; with 3 stored, only
            // the tip is shown.
            if (imagePaths.size() == 3) {
                showNormalTip((QMUITopBarLayout) findCachedViewById(ResourceIds.topBarId), "最多上传3张截图哦");
                return;
            }
            pickerMedia.launch(new MediaPickerParameter()
                    .max(3 - imagePaths.size())
                    .requestCode(1));
        } else if (v.equals(findCachedViewById(ResourceIds.img1DelId))) {
            // Removing an entry shifts the later ones left. For [a,b,c], deleting slot 1 gives
            // [b,c]: slot 1 shows b, slot 2 shows c, and slot 3 is hidden.
            imagePaths.remove(0);
            refreshImages();
        } else if (v.equals(findCachedViewById(ResourceIds.img2DelId))) {
            imagePaths.remove(1);
            refreshImages();
        } else if (v.equals(findCachedViewById(ResourceIds.img3DelId))) {
            imagePaths.remove(2);
            refreshImages();
        }
    }

    private void onSubmitClick() {
        // The loading indicator is shown before either branch, and every outcome below or in
        // submitFeedback hides it again.
        showLoading("请稍后...");

        if (imagePaths.size() > 0) {
            ImageUploader.getInstance().uploadImages(imagePaths, urls -> {
                // A null list from the uploader is treated as a failed upload, so no feedback
                // request is sent.
                if (null != urls) {
                    submitFeedback(urls);
                } else {
                    hideLoading();
                    showTip((QMUITopBarLayout) findCachedViewById(ResourceIds.topBarId), "图片上传失败");
                }
            });
        } else {
            // With no screenshots the upload step is skipped and imgs is sent as "".
            submitFeedback(null);
        }
    }
}
