/*
 * Shows one of three documents in a WebView, chosen by the integer type extra: 0 (also the default
 * when the extra is missing) loads the privacy policy, 2 the purchase notes from vip.html, and any
 * other value the user agreement. Only the privacy policy is fetched from the server, falling back
 * to a bundled asset when the request fails or returns no text. Whatever page loads, a
 * page-finished listener injects JavaScript that fills in the company and app names, plus extra
 * text for type 2 and for one build channel. The Launcher and the static launch method both start
 * it with that type.
 */
package com.lannelin.gif.production.activity;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lannelin.gif.production.R;
import com.lannelin.gif.production.ResourceIds;
import com.lannelin.gif.production.base.BaseActivity;
import com.lannelin.gif.production.common.AppConstants;
import com.lannelin.gif.production.loginAndVip.model.PolicyModel;
import com.lannelin.gif.production.view.ProgressWebView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import kotlin.Pair;
import kotlin.TuplesKt;

import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public final class PrivacyActivity extends BaseActivity {//隐私政策

    public static final Launcher launcher;

    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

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
    protected void init() {
        ((QMUITopBarLayout) findView(ResourceIds.topBarId)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                PrivacyActivity.this.finish();
            }
        });
        // A missing extra yields 0, so an unspecified launch shows the privacy policy.
        final int type = getIntent().getIntExtra("type", 0);
        WebView webView = (ProgressWebView) findView(ResourceIds.webViewId);
        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the evaluateJavascript calls in the page-finished listener to
        // reach the page's functions.
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        ((ProgressWebView) findView(ResourceIds.webViewId)).setOnPageFinishedListener(new ProgressWebView.OnPageFinishedListener() {

            // Runs after each page load, whichever source the page came from. The script results
            // are passed to callbacks that discard them.
            @Override
            public final void onPageFinished() {
                ((ProgressWebView) PrivacyActivity.this.findView(ResourceIds.webViewId)).evaluateJavascript("setCompany('" + PrivacyActivity.this.getString(R.string.companyname) + "')", SetCompanyCallback.instance);
                ((ProgressWebView) PrivacyActivity.this.findView(ResourceIds.webViewId)).evaluateJavascript("textModify('" + PrivacyActivity.this.getString(R.string.app_name) + "')", SetAppNameCallback.instance);
                if (type == 2) {
                    ((ProgressWebView) PrivacyActivity.this.findView(ResourceIds.webViewId)).evaluateJavascript("setVipContent('视频转GIF、图片转GIF、录制GIF、无广告打扰')", SetVipContentCallback.instance);
                    ((ProgressWebView) PrivacyActivity.this.findView(ResourceIds.webViewId)).evaluateJavascript("setqq('" + AppConstants.CUSTOMER_SERVICE_QQ + "')", SetQqCallback.instance);
                }
                // Comparing against the constant keeps this null-safe. Only builds whose channel
                // resource has that exact value get the extra notice about personalised ads.
                if ("vivo".equals(PrivacyActivity.this.getString(R.string.channel))) {
                    ((ProgressWebView) PrivacyActivity.this.findView(ResourceIds.webViewId)).evaluateJavascript("setNotice('3.若您不想接受个性化广告服务，您可以在【我的-个性化推荐】进行关闭管理。若您选择关闭，您看到的广告数量不会减少，但本产品将不再向您展示个性化广告，您看到的广告将可能与您的偏好相关度降低')", SetNoticeCallback.instance);
                }
            }
        });
        // Example: type 1 skips the type-2 branch and shows the user agreement, and type 2 shows
        // the purchase notes. Both return before loadPolicy.
        if (type != 0) {
            QMUITopBarLayout topBar = (QMUITopBarLayout) findView(ResourceIds.topBarId);
            if (type != 2) {
                topBar.setTitle("用户协议");
                ((ProgressWebView) findView(ResourceIds.webViewId)).loadUrl("file:///android_asset/user_agreement.html");
                return;
            }
            topBar.setTitle("购买须知");
            ((ProgressWebView) findView(ResourceIds.webViewId)).loadUrl("file:///android_asset/vip.html");
            return;
        }
        ((QMUITopBarLayout) findView(ResourceIds.topBarId)).setTitle("隐私政策");
        loadPolicy();
    }

    /**
     * Shows a loading indicator and posts the form to api/getPolicy. On the reply it either
     * renders the returned HTML or falls back to the bundled privacy_policy.html.
     */
    private final void loadPolicy() {
        showLoading("加载中...");
        RxHttpFormParam request = RxHttp.postForm("api/getPolicy");
        request.add("umengid", "com.lannelin.gif.production");
        // RxLife.asOnMain delivers results on the main thread and ties the subscription to this
        // activity's lifecycle, so the WebView is touched on the UI thread.
        request.asClass(PolicyModel.class).to(RxLife.asOnMain(this)).subscribe(new io.reactivex.rxjava3.observers.DisposableObserver<PolicyModel>() {

            @Override
            public void onNext(PolicyModel policyModel) {
                // Hidden at once on the reply, before choosing what to load; onComplete hides it
                // again.
                PrivacyActivity.this.hideLoading();
                // Any non-200 code, a null obj or an empty privContent drops through to the
                // bundled asset below.
                if (policyModel.code == 200) {
                    PolicyModel.Obj obj = policyModel.obj;
                    if (obj != null) {
                        String privContent = obj.privContent;
                        if (!TextUtils.isEmpty(privContent)) {
                            // The content is decoded once before display. Entity-escaped markup
                            // such as "&lt;p&gt;x&lt;/p&gt;" becomes "<p>x</p>", while literal
                            // tags would be stripped to plain text.
                            String content = Html.fromHtml(privContent).toString();
                            ((ProgressWebView) PrivacyActivity.this.findView(ResourceIds.webViewId)).loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
                            return;
                        }
                    }
                }
                ((ProgressWebView) PrivacyActivity.this.findView(ResourceIds.webViewId)).loadUrl("file:///android_asset/privacy_policy.html");
            }

            @Override
            public void onError(Throwable th) {
                // A failed request, such as having no network, still shows the bundled policy.
                PrivacyActivity.this.hideLoading();
                ((ProgressWebView) PrivacyActivity.this.findView(ResourceIds.webViewId)).loadUrl("file:///android_asset/privacy_policy.html");
            }

            @Override
            public void onComplete() {
                PrivacyActivity.this.hideLoading();
            }
        });
    }

    public static final class Launcher {
        private Launcher() {
        }

        public final void launch(Context context, int type) {
            if (context != null) {
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, PrivacyActivity.class, new Pair[]{TuplesKt.to("type", Integer.valueOf(type))});
            }
        }
    }

    static {
        launcher = new Launcher();
    }

    /**
     * Static shortcut that forwards to the shared Launcher, so a null context likewise does
     * nothing.
     */
    public static final void launch(Context context, int type) {
        launcher.launch(context, type);
    }
}
