/*
 * Runs the sign-up screen, where a user either creates an account from a typed username and
 * password or signs up through WeChat authorization. Button clicks arrive in registerBtnClick. It
 * routes either to local validation and doRegister, or to the WeChat chain onWechatLoginClick,
 * requestAccessToken, requestUserInfo, doWechatRegister, which falls back to doLogin when the
 * WeChat account already exists. Every success path encodes the password with PasswordEncoder,
 * saves the returned User through UserManager, posts a UserEvent, may open VipActivity, and
 * finishes. The public static forwarders let the anonymous callbacks reach private members, and
 * every view is fetched through the cache in findCachedView.
 */
package com.lannelin.gif.production.loginAndVip.ui;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.lannelin.gif.production.App;
import com.lannelin.gif.production.R;
import com.lannelin.gif.production.ResourceIds;
import com.lannelin.gif.production.activity.PrivacyActivity;
import com.lannelin.gif.production.base.BaseActivity;
import com.lannelin.gif.production.util.PasswordEncoder;
import com.lannelin.gif.production.util.UserManager;
import com.lannelin.gif.production.util.WechatAuthHelper;
import com.lannelin.gif.production.loginAndVip.model.ApiModel;
import com.lannelin.gif.production.loginAndVip.model.User;
import com.lannelin.gif.production.loginAndVip.model.UserEvent;
import com.lannelin.gif.production.loginAndVip.wechatpay.WechatLoginModel;
import com.lannelin.gif.production.loginAndVip.wechatpay.WechatUserInfo;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.Arrays;
import java.util.HashMap;

import kotlin.Pair;
import kotlin.TuplesKt;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;

/**
 * 注册
 */
public final class RegisterActivity extends BaseActivity {

    /**
     * Single shared instance; launchRegister and outside callers start this screen through its
     * start method.
     */
    public static final Companion companion = new Companion();
    /**
     * Copied from the "isBuy" intent extra at the end of init. When true and the saved user has
     * isVip equal to 0, a successful login or registration also opens VipActivity before
     * finishing.
     */
    private boolean isBuy;
    /**
     * Maps a view id, boxed as an Integer key, to the View found for it; created lazily by
     * findCachedView.
     */
    private HashMap viewCache;

    /**
     * Static forwarders like this one let the anonymous callbacks below call the private steps of
     * the WeChat chain; this one moves from the authorization code to the token request.
     */
    public static final void handleWechatCode(RegisterActivity activity, String code) {
        activity.requestAccessToken(code);
    }

    public static final void handleWechatToken(RegisterActivity activity, String openid, String accessToken) {
        activity.requestUserInfo(openid, accessToken);
    }

    public static final boolean getIsBuy(RegisterActivity activity) {
        return activity.isBuy;
    }

    /**
     * Used when WeChat registration answers code 1: it receives the raw openid as both name and
     * password, because doLogin encodes the password itself.
     */
    public static final void loginExistingWechatUser(RegisterActivity activity, String username, String password) {
        activity.doLogin(username, password);
    }

    public static final void registerWechatUser(RegisterActivity activity, WechatUserInfo userInfo) {
        activity.doWechatRegister(userInfo);
    }

    /**
     * Failures reported by the server or the network go through this forwarder to showErrorTip,
     * while local validation and WeChat authorization problems use showNormalTip.
     */
    public static final void showMessage(RegisterActivity activity, View view, String message) {
        activity.showErrorTip(view, message);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing one tip anchored on
     * agreeLayout: empty account, account under 6 characters, empty password, password under 6,
     * confirmation mismatch, then an unchecked agreement box. For example, "abc12" as the account
     * fails at the second check even if the two passwords also differ. Only when every check
     * passes is doRegister called with the raw password.
     */
    private final void validateAndRegister() {

        final String username = ((EditText) findCachedView(ResourceIds.et_account)).getText().toString();
        LinearLayout linearLayout;
        String msg;

        if (username.length() == 0) {
            linearLayout = (LinearLayout) findCachedView(ResourceIds.agreeLayout);
            msg = "请输入账号";
            showNormalTip(linearLayout, msg);
            return;
        }
        if (username.length() < 6) {
            linearLayout = (LinearLayout) findCachedView(ResourceIds.agreeLayout);
            msg = "账号的长度不能少于6个字符";
            showNormalTip(linearLayout, msg);
            return;
        }

        final String password = ((EditText) findCachedView(ResourceIds.et_password)).getText().toString();
        if (password.length() == 0) {
            linearLayout = (LinearLayout) findCachedView(ResourceIds.agreeLayout);
            msg = "请输入密码";
            showNormalTip(linearLayout, msg);
            return;
        }
        if (password.length() < 6) {
            linearLayout = (LinearLayout) findCachedView(ResourceIds.agreeLayout);
            msg = "密码的长度不能少于6个字符";
            showNormalTip(linearLayout, msg);
            return;
        }


        final EditText password1 = ((EditText) findCachedView(ResourceIds.et_password1));
        // The confirmation must match exactly; String.equals is case sensitive and trims nothing,
        // so "secret1 " and "secret1" count as different.
        if (!password.equals(password1.getText().toString())) {
            linearLayout = (LinearLayout) findCachedView(ResourceIds.agreeLayout);
            msg = "密码不一致";
            showNormalTip(linearLayout, msg);
            return;
        }

        final ImageView agree = (ImageView) findCachedView(ResourceIds.agree);
        // The agree image's selected state is the consent flag, toggled by tapping agreeLayout in
        // registerBtnClick.
        if (agree.isSelected()) {
            doRegister(username, password);
            return;
        }
        linearLayout = (LinearLayout) findCachedView(ResourceIds.agreeLayout);
        msg = "请阅读并勾选用户协议";
        showNormalTip(linearLayout, msg);
    }

    /**
     * First network step after WeChat authorization: exchanges the one-time code for an openid and
     * access token. The loading indicator shown here is not hidden on success. It stays up through
     * requestUserInfo and the registration or login that follows, and each later failure or final
     * answer hides it.
     */
    private final void requestAccessToken(final String code) {
        showLoading("正在登录...");
        // Arrays.copyOf with length 3 only yields an equal-sized copy of the argument array; the
        // authorization code fills the third %s.
        String url = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code", Arrays.copyOf(new Object[]{"", "", code}, 3));
        // RxLife.asOnMain delivers both callbacks on the main thread and ties the request to this
        // activity's lifecycle, so the callbacks can touch views directly.
        RxHttp.get(url).asClass(WechatLoginModel.class).to(RxLife.asOnMain(this)).subscribe(new Consumer<WechatLoginModel>() {
            @Override
            public final void accept(WechatLoginModel response) {
                RegisterActivity activity = RegisterActivity.this;
                String openid = response.openid;
                String accessToken = response.access_token;
                RegisterActivity.handleWechatToken(activity, openid, accessToken);
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable error) {
                // A failed token exchange ends the chain here, so the loading indicator shown
                // above is hidden before the tip appears.
                RegisterActivity.this.hideLoading();
                LinearLayout linearLayout = (LinearLayout) RegisterActivity.this.findCachedView(ResourceIds.agreeLayout);
                String msg = "登录失败，请重试";
                showNormalTip(linearLayout, msg);
            }
        });
    }

    /**
     * Second WeChat step: fetches the profile for the openid with the token from
     * requestAccessToken, then hands the profile to doWechatRegister through registerWechatUser.
     */
    private final void requestUserInfo(final String openid, String accessToken) {
        String url = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s&lang=zh_CN", Arrays.copyOf(new Object[]{accessToken, openid}, 2));
        RxHttp.get(url).asClass(WechatUserInfo.class).to(RxLife.asOnMain(this)).subscribe(new Consumer<WechatUserInfo>() {
            @Override
            public final void accept(WechatUserInfo response) {
                CharSequence errcode = response.errcode;
                // A non-empty errcode means WeChat rejected the request. A null or empty errcode
                // is taken as success, and the profile is used as it is.
                if (errcode != null) {
                    if (!(errcode.length() == 0)) {
                        RegisterActivity.this.hideLoading();
                        LinearLayout linearLayout = (LinearLayout) RegisterActivity.this.findCachedView(ResourceIds.agreeLayout);
                        String msg = "登录失败，请重试";
                        showNormalTip(linearLayout, msg);
                        return;
                    }
                }
                RegisterActivity.registerWechatUser(RegisterActivity.this, response);
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable error) {
                RegisterActivity.this.hideLoading();
                LinearLayout linearLayout = (LinearLayout) RegisterActivity.this.findCachedView(ResourceIds.agreeLayout);
                String msg = "登录失败，请重试";
                showNormalTip(linearLayout, msg);
            }
        });
    }

    /**
     * Logs in with the given name and raw password, encoding the password first so the server and
     * the saved User receive the same encoded form. Code 200 saves the user, posts UserEvent, may
     * open VipActivity and finishes. Any other code shows the server message, or a generic network
     * error when that message is empty.
     */
    private final void doLogin(String username, final String password) {
        final String encodePassword = PasswordEncoder.encode(password);
        RxHttpFormParam param = RxHttp.postForm("api/dologin");
        param.add("appid", "YOUR_APP_ID");
        param.add("username", username);
        param.add("pwd", encodePassword);
        Application context = App.getContext();
        param.add("packageName", context.getPackageName());
        param.asClass(ApiModel.class).to(RxLife.asOnMain(this)).subscribe(new Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel apiModel) {
                RegisterActivity.this.hideLoading();
                // The success handling here matches doRegister and doWechatRegister, so a change
                // to what happens after sign-in must be made in all three places.
                if (apiModel.getCode() == 200) {
                    Toast.makeText(RegisterActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                    User user = apiModel.getObj();
                    // The stored User keeps the encoded password rather than the raw one, so
                    // anything later reading it from UserManager gets the value the server was
                    // sent.
                    user.setPassword(encodePassword);
                    UserManager.getInstance().saveUser(user);
                    // Posted on the default EventBus after saving, so subscribers elsewhere can
                    // refresh from the new user.
                    EventBus.getDefault().post(new UserEvent());
                    // A non-VIP user (isVip 0) who arrived with isBuy set is sent to VipActivity;
                    // this screen finishes either way.
                    if (RegisterActivity.getIsBuy(RegisterActivity.this) && user.getIsVip() == 0) {
                        AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
                    }

                    RegisterActivity.this.finish();
                } else if (TextUtils.isEmpty(apiModel.getMsg())) {
                    // A non-200 code without a message is shown as a network error instead of an
                    // empty tip.
                    RegisterActivity.showMessage(RegisterActivity.this, (LinearLayout) RegisterActivity.this.findCachedView(ResourceIds.agreeLayout), "网络异常，请重试！");
                } else {
                    RegisterActivity.showMessage(RegisterActivity.this, (LinearLayout) RegisterActivity.this.findCachedView(ResourceIds.agreeLayout), apiModel.getMsg());
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable error) {
                RegisterActivity.this.hideLoading();
                RegisterActivity.showMessage(RegisterActivity.this, (LinearLayout) RegisterActivity.this.findCachedView(ResourceIds.agreeLayout), "登录失败");
            }
        });
    }

    /**
     * Registers a typed account with loginType "1". Code 200 is handled like a login, code 1 is
     * reported as an existing account, and other codes show the server message or a generic
     * network error.
     */
    private final void doRegister(String username, final String password) {
        showLoading("请稍后...");
        final String encodePassword = PasswordEncoder.encode(password);
        RxHttpFormParam param = RxHttp.postForm("api/doRegister");
        param.add("appid", "YOUR_APP_ID");
        param.add("username", username);
        param.add("pwd", encodePassword);
        param.add("loginType", "1");
        Application context = App.getContext();
        param.add("packageName", context.getPackageName());
        param.asClass(ApiModel.class).to(RxLife.asOnMain(this)).subscribe(new Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel apiModel) {
                RegisterActivity.this.hideLoading();
                if (apiModel.getCode() == 200) {
                    Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                    User user = apiModel.getObj();
                    user.setPassword(encodePassword);
                    UserManager.getInstance().saveUser(user);
                    EventBus.getDefault().post(new UserEvent());
                    if (RegisterActivity.getIsBuy(RegisterActivity.this) && user.getIsVip() == 0) {
                        AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
                    }

                    RegisterActivity.this.finish();
                } else if (apiModel.getCode() == 1) {
                    RegisterActivity.showMessage(RegisterActivity.this, (LinearLayout) RegisterActivity.this.findCachedView(ResourceIds.agreeLayout), "账号已存在");
                } else if (!TextUtils.isEmpty(apiModel.getMsg())) {
                    RegisterActivity.showMessage(RegisterActivity.this, (LinearLayout) RegisterActivity.this.findCachedView(ResourceIds.agreeLayout), apiModel.getMsg());
                } else {
                    RegisterActivity.showMessage(RegisterActivity.this, (LinearLayout) RegisterActivity.this.findCachedView(ResourceIds.agreeLayout), "网络异常，请重试！");
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable error) {
                RegisterActivity.this.hideLoading();
                RegisterActivity.showMessage(RegisterActivity.this, (LinearLayout) RegisterActivity.this.findCachedView(ResourceIds.agreeLayout), "网络异常，请重试！");
            }
        });
    }

    /**
     * Registers a WeChat user with loginType "2", using the openid as the username and its encoded
     * form as the password, plus the WeChat nickname. No loading is shown here because
     * requestAccessToken already showed it.
     */
    private final void doWechatRegister(final WechatUserInfo userInfo) {
        final String encodePassword = PasswordEncoder.encode(userInfo.openid);
        RxHttpFormParam param = RxHttp.postForm("api/doRegister");
        param.add("appid", "YOUR_APP_ID");
        param.add("username", userInfo.openid);
        param.add("pwd", encodePassword);
        param.add("loginType", "2");
        param.add("nickName", userInfo.nickname);
        Application context = App.getContext();
        param.add("packageName", context.getPackageName());
        param.asClass(ApiModel.class).to(RxLife.asOnMain(this)).subscribe(new Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel apiModel) {
                // hideLoading is called inside each branch rather than first, because the code 1
                // branch keeps the indicator up while doLogin runs; doLogin hides it when it gets
                // an answer.
                if (apiModel.getCode() == 200) {
                    RegisterActivity.this.hideLoading();
                    Toast.makeText(RegisterActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                    User user = apiModel.getObj();
                    user.setPassword(encodePassword);
                    UserManager.getInstance().saveUser(user);
                    EventBus.getDefault().post(new UserEvent());
                    if (RegisterActivity.getIsBuy(RegisterActivity.this) && user.getIsVip() == 0) {
                        AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
                    }

                    RegisterActivity.this.finish();
                } else if (apiModel.getCode() == 1) {
                    // account already exists: log in with the WeChat openid instead
                    RegisterActivity activity = RegisterActivity.this;
                    String username = userInfo.openid;
                    String password = userInfo.openid;
                    // doLogin encodes the password itself, so it gets the raw openid, the same
                    // input this method encoded for registration.
                    RegisterActivity.loginExistingWechatUser(activity, username, password);
                } else {
                    RegisterActivity.this.hideLoading();
                    if (TextUtils.isEmpty(apiModel.getMsg())) {
                        RegisterActivity.showMessage(RegisterActivity.this, (LinearLayout) RegisterActivity.this.findCachedView(ResourceIds.agreeLayout), "网络异常，请重试！");
                    } else {
                        RegisterActivity.showMessage(RegisterActivity.this, (LinearLayout) RegisterActivity.this.findCachedView(ResourceIds.agreeLayout), apiModel.getMsg());
                    }

                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable error) {
                RegisterActivity.this.hideLoading();
                RegisterActivity.showMessage(RegisterActivity.this, (LinearLayout) RegisterActivity.this.findCachedView(ResourceIds.agreeLayout), "网络异常，请重试！");
            }
        });
    }

    /**
     * Static shortcut that forwards to companion.start; a null context is ignored there.
     */
    public static final void launchRegister(Context context, boolean isBuy) {
        companion.start(context, isBuy);
    }

    /**
     * Requires the agreement box before starting WeChat authorization. On success the returned
     * code enters requestAccessToken. Failure or cancellation only shows a tip, since no loading
     * indicator is up yet.
     */
    private final void onWechatLoginClick() {
        ImageView agree = (ImageView) findCachedView(ResourceIds.agree);
        if (!agree.isSelected()) {
            String msg = "请阅读并勾选用户协议";
            showNormalTip((LinearLayout) findCachedView(ResourceIds.agreeLayout), msg);
            return;
        }

        // The helper is initialized with this activity on every click, before getInstance is used
        // for the login call.
        WechatAuthHelper.init(this, "");
        WechatAuthHelper.getInstance().login(new WechatAuthHelper.WechatAuthCallback() {
            @Override
            public void onFailure() {
                String msg = "登录失败";
                showNormalTip((LinearLayout) RegisterActivity.this.findCachedView(ResourceIds.agreeLayout), msg);
            }

            @Override
            public void onCancel() {
                String msg = "用户取消";
                showNormalTip((LinearLayout) RegisterActivity.this.findCachedView(ResourceIds.agreeLayout), msg);
            }

            @Override
            public void onSuccess(String code) {
                RegisterActivity.handleWechatCode(RegisterActivity.this, code);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_register;
    }

    @Override
    protected boolean isStatusTextDark() {
        return true;
    }

    /**
     * Looks each id up once with findViewById and keeps the result in viewCache, so repeated calls
     * with the same id reuse the View. If findViewById returns null, null is stored, get returns
     * null again on the next call, and the lookup is simply retried.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Wires the top bar: the left image button closes the screen, and the bar background is made
     * fully transparent.
     */
    @Override
    protected void init() {
        ((QMUITopBarLayout) findCachedView(ResourceIds.topBarId)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        RegisterActivity.this.finish();
                    }
                });
        ((QMUITopBarLayout) findCachedView(ResourceIds.topBarId)).setBackgroundAlpha(0);
        // registerForActivityResult has to be called before the activity is started, so the
        // launcher is created during setup and captured by the password-login click listener. When
        // LoginActivity returns RESULT_OK this screen closes as well; any other result leaves it
        // open.
        final ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult it) {
                if (it.getResultCode() == RESULT_OK) {
                    RegisterActivity.this.finish();
                }

            }
        });

        ImageButton wechatLogin = (QMUIAlphaImageButton) findCachedView(ResourceIds.wechatLogin);
        // The WeChat button starts hidden, and while it is GONE it gets no clicks, so the
        // wechatLogin branch of registerBtnClick stays idle.
        wechatLogin.setVisibility(View.GONE);

        // Adds a grey password-login text button that opens LoginActivity through the launcher,
        // forwarding the current isBuy value as an extra.
        Button passwordLoginButton = ((QMUITopBarLayout) findCachedView(ResourceIds.topBarId)).addRightTextButton("密码登录", R.id.top_bar_right_text);
        passwordLoginButton.setTextColor(Color.parseColor("#AEAEAE"));
        passwordLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                intent.putExtra("isBuy", RegisterActivity.getIsBuy(RegisterActivity.this));
                launcher.launch(intent);
            }
        });

        // Registers the app with the WeChat open SDK during setup, before any authorization
        // attempt from this screen.
        WXAPIFactory.createWXAPI(this, "", false).registerApp("");
        // Read last, but every use of isBuy is in a click or network callback that runs after init
        // returns, so the order does not matter for them.
        this.isBuy = this.getIntent().getBooleanExtra("isBuy", false);
    }

    /**
     * One click handler for all controls: it compares v by identity with each cached view and runs
     * the matching branch; a view that matches none is ignored.
     */
    public final void registerBtnClick(View v) {
        EditText editText;
        TransformationMethod method;
        // The eye button's selected state is flipped. Selected shows plain text via
        // HideReturnsTransformationMethod with the show icon; unselected masks the text with
        // PasswordTransformationMethod and the hide icon.
        if (v == (QMUIAlphaImageButton) findCachedView(ResourceIds.passwordOp)) {
            ImageButton passwordOp = (QMUIAlphaImageButton) findCachedView(ResourceIds.passwordOp);
            passwordOp.setSelected(!passwordOp.isSelected());
            passwordOp = (QMUIAlphaImageButton) findCachedView(ResourceIds.passwordOp);
            if (passwordOp.isSelected()) {
                ((QMUIAlphaImageButton) findCachedView(ResourceIds.passwordOp)).setImageResource(R.mipmap.login_password_show);
                editText = (EditText) findCachedView(ResourceIds.et_password);
                method = HideReturnsTransformationMethod.getInstance();
            } else {
                ((QMUIAlphaImageButton) findCachedView(ResourceIds.passwordOp)).setImageResource(R.mipmap.login_password_hide);
                editText = (EditText) findCachedView(ResourceIds.et_password);
                method = PasswordTransformationMethod.getInstance();
            }

            editText.setTransformationMethod(method);
            editText = (EditText) findCachedView(ResourceIds.et_password);
            // Moves the cursor to the end of the text after the transformation changes, so typing
            // continues after the last character.
            editText.setSelection(((EditText) findCachedView(ResourceIds.et_password)).length());
        } else if (v == (QMUIAlphaImageButton) findCachedView(ResourceIds.password1Op)) {
            ImageButton password1Op = (QMUIAlphaImageButton) findCachedView(ResourceIds.password1Op);
            password1Op.setSelected(!password1Op.isSelected());
            password1Op = (QMUIAlphaImageButton) findCachedView(ResourceIds.password1Op);
            if (password1Op.isSelected()) {
                ((QMUIAlphaImageButton) findCachedView(ResourceIds.password1Op)).setImageResource(R.mipmap.login_password_show);
                editText = (EditText) findCachedView(ResourceIds.et_password1);
                method = HideReturnsTransformationMethod.getInstance();
            } else {
                ((QMUIAlphaImageButton) findCachedView(ResourceIds.password1Op)).setImageResource(R.mipmap.login_password_hide);
                editText = (EditText) findCachedView(ResourceIds.et_password1);
                method = PasswordTransformationMethod.getInstance();
            }

            editText.setTransformationMethod(method);
            editText = (EditText) findCachedView(ResourceIds.et_password1);
            editText.setSelection(((EditText) findCachedView(ResourceIds.et_password1)).length());
        } else if (v == (QMUIAlphaImageButton) findCachedView(ResourceIds.registerBtn)) {
            this.validateAndRegister();
        } else if (v == (QMUIAlphaImageButton) findCachedView(ResourceIds.wechatLogin)) {
            this.onWechatLoginClick();
        } else if (v == (LinearLayout) findCachedView(ResourceIds.agreeLayout)) {
            ImageView agree = (ImageView) findCachedView(ResourceIds.agree);
            ImageView currentAgree = (ImageView) findCachedView(ResourceIds.agree);
            agree.setSelected(!currentAgree.isSelected());
            ImageView selectedAgree = (ImageView) findCachedView(ResourceIds.agree);
            boolean selected = selectedAgree.isSelected();
            ((ImageView) this.findCachedView(ResourceIds.agree)).setImageResource(selected ? R.mipmap.login_checkbox_sel : R.mipmap.login_checkbox_nor);
        } else if (v == (TextView) findCachedView(ResourceIds.privacyPolicy)) {
            // Both links open PrivacyActivity and differ only in the integer argument: 0 when
            // privacyPolicy is tapped, 1 when userAgreement is.
            PrivacyActivity.launcher.launch(this, 0);
        } else if (v == (TextView) findCachedView(ResourceIds.userAgreement)) {
            PrivacyActivity.launcher.launch(this, 1);
        }

    }

    /**
     * Holds the start helper; its private constructor leaves the outer companion field as the only
     * instance in this code.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * Does nothing when context is null. Otherwise it starts RegisterActivity with the isBuy
         * extra that init reads back into the field.
         */
        public final void start(Context context, boolean isBuy) {
            if (context != null) {
                AnkoInternals.internalStartActivity(context, RegisterActivity.class, new Pair[]{TuplesKt.to("isBuy", isBuy)});
            }

        }
    }
}
