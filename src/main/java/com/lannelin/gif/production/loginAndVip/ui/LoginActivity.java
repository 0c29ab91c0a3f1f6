/*
 * Drives a login screen. A click handler routes taps to a password visibility toggle, an agreement
 * checkbox, the agreement and policy links, and the login button, which checks the account,
 * password and agreement in order before posting a form request. On code 200 the returned user is
 * saved with the encoded password, a UserEvent is posted, the VIP screen may open, and the
 * activity finishes. Other codes and errors show a tip instead. Views come from a per-activity
 * cache, and the isBuy flag read in init later decides whether the VIP screen opens.
 */
package com.lannelin.gif.production.loginAndVip.ui;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelin.gif.production.App;
import com.lannelin.gif.production.R;
import com.lannelin.gif.production.ResourceIds;
import com.lannelin.gif.production.activity.PrivacyActivity;
import com.lannelin.gif.production.base.BaseActivity;
import com.lannelin.gif.production.util.PasswordEncoder;
import com.lannelin.gif.production.util.UserManager;
import com.lannelin.gif.production.loginAndVip.model.ApiModel;
import com.lannelin.gif.production.loginAndVip.model.User;
import com.lannelin.gif.production.loginAndVip.model.UserEvent;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import kotlin.Pair;

import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public final class LoginActivity extends BaseActivity {
    /**
     * Set from the intent extra "isBuy"; when true, a successful login by a user whose isVip is 0
     * also opens VipActivity.
     */
    private boolean isBuy;
    /**
     * Maps view id to View for getViewById and is created lazily on the first lookup.
     */
    private HashMap viewCache;

    /**
     * Static accessor that the anonymous response consumer uses to read isBuy.
     */
    public static final boolean isBuy(LoginActivity activity) {
        return activity.isBuy;
    }

    /**
     * Static wrapper that lets the anonymous consumers call showErrorTip on this activity.
     */
    public static final void showTip(LoginActivity activity, View view, String message) {
        activity.showErrorTip(view, message);
    }

    /**
     * Checks the fields in a fixed order and stops at the first problem with one tip: empty
     * account, then empty password, then an unchecked agreement. Only when all three pass does it
     * call doLogin with the raw text, and whitespace-only input counts as non-empty here.
     */
    private final void validateInput() {
        EditText accountEdit = (EditText) this.getViewById(ResourceIds.accountEditId);
        String accountString = accountEdit.getText().toString();
        if (accountString.length() == 0) {
            showNormalTip((LinearLayout) this.getViewById(ResourceIds.tipLayoutId), "请输入账号");
        } else {
            EditText passwordEdit = (EditText) this.getViewById(ResourceIds.passwordEditId);
            String passwordString = passwordEdit.getText().toString();
            if (passwordString.length() == 0) {
                showNormalTip((LinearLayout) this.getViewById(ResourceIds.tipLayoutId), "请输入密码");
            } else {
                ImageView agreeCheck = (ImageView) this.getViewById(ResourceIds.agreeCheckId);
                // The agreement state is this ImageView's selected flag, which loginBtnClick
                // toggles when the tip layout is tapped.
                if (agreeCheck.isSelected()) {
                    this.doLogin(accountString, passwordString);
                } else {
                    showNormalTip((LinearLayout) this.getViewById(ResourceIds.tipLayoutId), "请阅读并勾选用户协议");
                }
            }
        }

    }

    /**
     * Shows a loading indicator, then posts a form to api/dologin with the app id, account,
     * encoded password and package name. Whichever consumer runs hides the indicator first.
     */
    private final void doLogin(final String account, final String password) {
        showLoading("正在登录...");
        // The same encoded value is sent in the form and later stored on the returned user.
        final String encodedPassword = PasswordEncoder.encode(password);
        RxHttpFormParam request = RxHttp.postForm("api/dologin");
        request.add("appid", "YOUR_APP_ID");
        request.add("username", account);
        request.add("pwd", encodedPassword);
        Application context = App.getContext();
        request.add("packageName", context.getPackageName());
        // The response is parsed into ApiModel, and RxLife delivers it on the main thread tied to
        // this activity's lifecycle, so the view calls in the consumers run on the UI thread.
        request.asClass(ApiModel.class)
                .to(RxLife.asOnMain(this))
                .subscribe(
                        new io.reactivex.rxjava3.functions.Consumer<ApiModel>() {
                            @Override
                            public final void accept(ApiModel apiModel) {
                                hideLoading();
                                // Only code 200 counts as success; any other code shows the
                                // server's msg, or a generic network-error tip when msg is empty.
                                if (apiModel.getCode() == 200) {
                                    Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                                    User user = apiModel.getObj();
                                    // The returned user gets the encoded password before saving,
                                    // so UserManager holds the same value that was sent.
                                    user.setPassword(encodedPassword);
                                    UserManager userManager = UserManager.getInstance();
                                    userManager.saveUser(user);
                                    // Posted after saveUser, so subscribers run once the new user
                                    // has been handed to UserManager.
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new UserEvent());
                                    // For example, launched with isBuy true and a user whose isVip
                                    // is 0, VipActivity opens and this screen still finishes; with
                                    // isVip 1 or isBuy false, only the finish happens.
                                    if (isBuy(LoginActivity.this) && user.getIsVip() == 0) {
                                        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(LoginActivity.this, VipActivity.class, new Pair[0]);
                                    }
                                    // Lets the caller know the login succeeded.
                                    setResult(RESULT_OK);
                                    finish();
                                } else if (TextUtils.isEmpty(apiModel.getMsg())) {
                                    showTip(
                                            LoginActivity.this,
                                            (LinearLayout) getViewById(ResourceIds.tipLayoutId),
                                            "网络异常，请重试！");
                                } else {
                                    showTip(
                                            LoginActivity.this,
                                            (LinearLayout) getViewById(ResourceIds.tipLayoutId),
                                            apiModel.getMsg());
                                }
                            }
                        },
                        new io.reactivex.rxjava3.functions.Consumer<Throwable>() {
                            @Override
                            public final void accept(Throwable th) {
                                // Network or parse failures land here with no server message, so a
                                // fixed login-failed tip is shown.
                                hideLoading();
                                showTip(
                                        LoginActivity.this,
                                        (LinearLayout) getViewById(ResourceIds.tipLayoutId),
                                        "登录失败"
                                );
                            }
                        }
                );
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_login;
    }

    @Override
    protected boolean isStatusTextDark() {
        return true;
    }

    // Looks up a view once and caches it by id
    public View getViewById(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        // Keys are boxed ids. A null from findViewById is stored too, but since the check is for
        // null the lookup is retried on the next call.
        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    @Override
    protected void init() {
        ((QMUITopBarLayout) this.getViewById(ResourceIds.topBarId)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                LoginActivity.this.finish();
            }
        });
        ((QMUITopBarLayout) this.getViewById(ResourceIds.topBarId)).setBackgroundAlpha(0);
        Intent intent = this.getIntent();
        // Defaults to false when the launching intent carries no such extra.
        this.isBuy = intent.getBooleanExtra("isBuy", false);
    }


    /**
     * Dispatches by comparing the clicked view's identity against cached views; each branch
     * handles one control, and a view matching none is ignored.
     */
    public final void loginBtnClick(View v) {
        if (v == (QMUIAlphaImageButton) this.getViewById(ResourceIds.passwordToggleId)) {
            QMUIAlphaImageButton passwordOp = (QMUIAlphaImageButton) this.getViewById(ResourceIds.passwordToggleId);
            QMUIAlphaImageButton passwordOpCurrent = (QMUIAlphaImageButton) this.getViewById(ResourceIds.passwordToggleId);
            // XOR with true flips the selected flag, and the new state then picks both the icon
            // and the transformation method.
            passwordOp.setSelected(passwordOpCurrent.isSelected() ^ true);
            TransformationMethod transformation;
            if (((QMUIAlphaImageButton) this.getViewById(ResourceIds.passwordToggleId)).isSelected()) {
                ((QMUIAlphaImageButton) this.getViewById(ResourceIds.passwordToggleId)).setImageResource(R.mipmap.login_password_show);
                EditText password = (EditText) this.getViewById(ResourceIds.passwordEditId);
                // HideReturnsTransformationMethod shows the characters, while
                // PasswordTransformationMethod below masks them.
                transformation = HideReturnsTransformationMethod.getInstance();
                password.setTransformationMethod(transformation);
            } else {
                ((QMUIAlphaImageButton) this.getViewById(ResourceIds.passwordToggleId)).setImageResource(R.mipmap.login_password_hide);
                EditText password = (EditText) this.getViewById(ResourceIds.passwordEditId);
                transformation = PasswordTransformationMethod.getInstance();
                password.setTransformationMethod(transformation);
            }

            EditText password_ = (EditText) this.getViewById(ResourceIds.passwordEditId);
            // Places the cursor at the end of the text after the transformation changes.
            password_.setSelection(((EditText) this.getViewById(ResourceIds.passwordEditId)).length());
        } else if (v == (QMUIAlphaImageButton) this.getViewById(ResourceIds.loginButtonId)) {
            this.validateInput();
        } else if (v == (LinearLayout) this.getViewById(ResourceIds.tipLayoutId)) {
            // Tapping the tip layout flips the agreement checkbox and swaps its icon to match;
            // validateInput reads this flag.
            ImageView agreeCheckSel = (ImageView) this.getViewById(ResourceIds.agreeCheckId);
            ImageView agreeCheck = (ImageView) this.getViewById(ResourceIds.agreeCheckId);
            agreeCheckSel.setSelected(agreeCheck.isSelected() ^ true);
            ImageView check = (ImageView) this.getViewById(ResourceIds.agreeCheckId);
            boolean isSelected = check.isSelected();
            check = (ImageView) this.getViewById(ResourceIds.agreeCheckId);
            if (isSelected)
                check.setImageResource(R.mipmap.login_checkbox_sel);
            else
                check.setImageResource(R.mipmap.login_checkbox_nor);
        } else if (v == (TextView) this.getViewById(ResourceIds.userAgreementId)) {
            // Argument 1 opens the user agreement and 0 opens the privacy policy.
            PrivacyActivity.launcher.launch(this, 1);
        } else if (v == (TextView) this.getViewById(ResourceIds.privacyPolicyId)) {
            PrivacyActivity.launcher.launch(this, 0);
        }

    }
}
