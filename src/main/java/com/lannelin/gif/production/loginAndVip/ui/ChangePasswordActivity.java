/*
 * Android screen for changing the logged-in user's password. init sets up the top bar, and
 * onItemBtnClick either toggles visibility of one of three password fields or, for the confirm
 * button, runs validateInput. That method stops at the first failed check; otherwise it calls
 * update, which encodes both passwords and posts them with the username to api/updatePsw. On a 200
 * reply the returned User is saved with the encoded new password and the screen closes. All views
 * are found through findCachedView, which fills a per-activity id-to-view map on first use.
 */
package com.lannelin.gif.production.loginAndVip.ui;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lannelin.gif.production.R;
import com.lannelin.gif.production.ResourceIds;
import com.lannelin.gif.production.base.BaseActivity;
import com.lannelin.gif.production.util.PasswordEncoder;
import com.lannelin.gif.production.util.UserManager;
import com.lannelin.gif.production.loginAndVip.model.ApiModel;
import com.lannelin.gif.production.loginAndVip.model.User;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public final class ChangePasswordActivity extends BaseActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_change_password;
    }

    /**
     * Titles the bar, adds a back button that finishes the activity, and sets background alpha to
     * 0 so the bar is fully transparent.
     */
    @Override
    protected void init() {
        QMUITopBarLayout topBar = (QMUITopBarLayout) findCachedView(ResourceIds.topBar);
        topBar.setTitle("修改密码");
        topBar.addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image)
                .setOnClickListener(v -> finish());
        topBar.setBackgroundAlpha(0);
    }

    /**
     * Picks the action by comparing v with the cached buttons. Each eye button flips its own field
     * between shown and masked text, and the confirm button starts validation. Any other view is
     * ignored.
     */
    public final void onItemBtnClick(View v) {
        QMUIAlphaImageButton passwordOp = (QMUIAlphaImageButton) findCachedView(ResourceIds.passwordOp);
        QMUIAlphaImageButton password1Op = (QMUIAlphaImageButton) findCachedView(ResourceIds.password1Op);
        QMUIAlphaImageButton password2Op = (QMUIAlphaImageButton) findCachedView(ResourceIds.password2Op);
        int id;
        if (v.equals(passwordOp)) {
            EditText et_password = (EditText) findCachedView(ResourceIds.et_password);
            // Selection is flipped before it is read, so the branch below sees the new state:
            // selected means the text is shown.
            passwordOp.setSelected(!passwordOp.isSelected());
            if (passwordOp.isSelected()) {
                passwordOp.setImageResource(R.mipmap.login_password_show);
                et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                passwordOp.setImageResource(R.mipmap.login_password_hide);
                et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            id = ResourceIds.et_password;
        } else if (v.equals(password1Op)) {
            EditText et_password1 = (EditText) findCachedView(ResourceIds.et_password1);
            password1Op.setSelected(!password1Op.isSelected());
            if (password1Op.isSelected()) {
                password1Op.setImageResource(R.mipmap.login_password_show);
                et_password1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                password1Op.setImageResource(R.mipmap.login_password_hide);
                et_password1.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            id = ResourceIds.et_password1;
        } else if (v.equals(password2Op)) {
            EditText et_password2 = (EditText) findCachedView(ResourceIds.et_password2);
            password2Op.setSelected(!password2Op.isSelected());
            if (password2Op.isSelected()) {
                password2Op.setImageResource(R.mipmap.login_password_show);
                et_password2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                password2Op.setImageResource(R.mipmap.login_password_hide);
                et_password2.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            id = ResourceIds.et_password2;
        } else {
            if (v.equals(findCachedView(ResourceIds.confirm_btn))) {
                validateInput();
            }
            // Confirm and unknown views leave here, which also keeps id from being read unassigned
            // below.
            return;
        }
        // Keep the cursor at the end after toggling visibility
        EditText editText = (EditText) findCachedView(id);
        editText.setSelection(editText.length());
    }

    /**
     * Checks run in a fixed order: old password non-empty, new password non-empty, new length at
     * least 6, then confirmation equal. The first failure shows its tip and stops; the old
     * password gets only the emptiness check.
     */
    private void validateInput() {
        QMUITopBarLayout topBar = (QMUITopBarLayout) findCachedView(ResourceIds.topBar);
        String oldPass = ((EditText) findCachedView(ResourceIds.et_password)).getText().toString();
        if (oldPass.isEmpty()) {
            showTip(topBar, "请输入旧密码");
            return;
        }
        String newPass = ((EditText) findCachedView(ResourceIds.et_password1)).getText().toString();
        if (newPass.isEmpty()) {
            showTip(topBar, "请输入新密码");
            return;
        }
        // Counts chars, so "abc12" (5) is rejected and "abc123" (6) passes.
        boolean lessSix = newPass.length() < 6;
        if (lessSix) {
            showTip(topBar, "新密码的长度不能少于6个字符");
            return;
        }
        String newPass2 = ((EditText) findCachedView(ResourceIds.et_password2)).getText().toString();
        // Exact, case-sensitive match, so "Abc123" against "abc123", or a trailing space, fails.
        boolean equals = newPass2.equals(newPass);
        if (!equals) {
            showTip(topBar, "密码不一致");
            return;
        }
        update(oldPass, newPass);
    }

    private void update(String oldPass, final String newPass) {
        showLoading("请稍后...");
        // Encoded once and kept so the same value is both sent as newPsw and stored on the saved
        // User.
        final String encodedNewPassword = PasswordEncoder.encode(newPass);
        RxHttpFormParam request = RxHttp.postForm("api/updatePsw");
        request.add("appid", "YOUR_APP_ID");
        // getCurUser() is dereferenced directly, so a current user must exist when this runs.
        request.add("username", UserManager.getInstance().getCurUser().getUsername());
        request.add("oldPsw", PasswordEncoder.encode(oldPass));
        request.add("newPsw", encodedNewPassword);
        // RxLife.asOnMain delivers both callbacks on the main thread and ties the subscription to
        // this activity's lifecycle.
        request.asClass(ApiModel.class)
                .to(RxLife.asOnMain(this))
                .subscribe(apiModel -> {
                    // Called first in both callbacks so the loading dialog closes whatever the
                    // outcome.
                    hideLoading();
                    if (apiModel.getCode() == 200) {
                        Toast.makeText(this, "密码修改成功", Toast.LENGTH_SHORT).show();
                        User user = apiModel.getObj();
                        // The server's copy is overwritten, so the saved user carries exactly the
                        // encoded value just sent.
                        user.setPassword(encodedNewPassword);
                        UserManager.getInstance().saveUser(user);
                        finish();
                    } else {
                        QMUITopBarLayout topBar = (QMUITopBarLayout) findCachedView(ResourceIds.topBar);
                        // A null or empty server message falls back to a generic network-error
                        // tip.
                        if (TextUtils.isEmpty(apiModel.getMsg())) {
                            showErrorTip(topBar, "网络异常，请重试！");
                        } else {
                            showErrorTip(topBar, apiModel.getMsg());
                        }

                    }
                }, throwable -> {
                    // Network or parsing failures land here and show a fixed failure tip instead
                    // of the server's message.
                    hideLoading();
                    showErrorTip((QMUITopBarLayout) findCachedView(ResourceIds.topBar), "密码修改失败");
                });

    }

    /**
     * Raw map from Integer id to View, created lazily by findCachedView and living as long as the
     * activity.
     */
    private HashMap viewCache;

    // Looks up views by id and caches them
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        // A missing id stores null, which fails this check again next time, so absent views are
        // looked up on every call rather than remembered.
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

}
