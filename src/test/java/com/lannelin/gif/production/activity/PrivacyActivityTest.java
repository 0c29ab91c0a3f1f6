package com.lannelin.gif.production.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.lannelin.gif.production.Await;
import com.lannelin.gif.production.R;
import com.lannelin.gif.production.common.AppConstants;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrivacyActivityTest.ScriptsWebView.class)
public class PrivacyActivityTest {

    /** ShadowWebView keeps only the last script; this keeps them all. */
    @Implements(WebView.class)
    public static class ScriptsWebView extends ShadowWebView {
        static final List<String> scripts = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private String title;

    @Before
    public void setUp() throws Exception {
        System.setProperty("api.base.url", ApiServer.start());
        ScriptsWebView.scripts.clear();
        AppConstants.init(); // as the launcher does at start
    }

    @After
    public void tearDown() {
        ApiServer.stop();
    }

    /** Opens the page as the app's menus do; returns its web view once something was loaded. */
    private WebView open(int type) {
        PrivacyActivity.launch(app, type);
        PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        WebView web = page.findViewById(R.id.webViewId);
        Await.until(() -> shadowOf(web).getLastLoadedUrl() != null || shadowOf(web).getLastLoadDataWithBaseURL() != null);
        title = ((QMUITopBarLayout) page.findViewById(R.id.topBarId)).getTitleView().getText().toString();
        return web;
    }

    /** What a finished page load does: the web view's client hears of it. */
    private static void finishLoad(WebView web) {
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void privacyPolicyComesFromTheServerAndIsFilledInAfterLoading() {
        WebView web = open(0);

        assertEquals("隐私政策", title);
        assertNull(shadowOf(web).getLastLoadedUrl());
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.startsWith("<h3>隐私政策</h3><p>本应用在您注册"));
        assertTrue(ScriptsWebView.scripts.isEmpty());

        finishLoad(web);
        assertEquals("setCompany('GIF Maker Studio')", ScriptsWebView.scripts.get(0));
        assertEquals("textModify('GIF Maker')", ScriptsWebView.scripts.get(1));
        assertTrue(ScriptsWebView.scripts.get(2).startsWith("setNotice('3.若您不想接受个性化广告服务"));
        assertEquals(3, ScriptsWebView.scripts.size());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void policyFallsBackToTheBundledPageOnErrorOtherCodeOrEmptyContent() throws Exception {
        ApiServer.stop(); // first, while no answer is cached for a failed network
        try {
            assertEquals("file:///android_asset/privacy_policy.html", shadowOf(open(0)).getLastLoadedUrl());
        } finally {
            System.setProperty("api.base.url", ApiServer.start());
        }

        Map<String, Object> policy = (Map<String, Object>) ApiServer.policies().get("com.lannelin.gif.production");
        policy.put("privContent", "");
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(open(0)).getLastLoadedUrl());

        ApiServer.policies().clear(); // the server answers code 0
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(open(0)).getLastLoadedUrl());
    }

    @Test
    public void userAgreementAndVipNoticeAreBundledAndTheNoticeGetsServiceQq() {
        WebView web = open(1);
        assertEquals("用户协议", title);
        assertEquals("file:///android_asset/user_agreement.html", shadowOf(web).getLastLoadedUrl());
        finishLoad(web);
        assertFalse(ScriptsWebView.scripts.toString().contains("setqq"));

        ScriptsWebView.scripts.clear();
        web = open(2);
        assertEquals("购买须知", title);
        assertEquals("file:///android_asset/vip.html", shadowOf(web).getLastLoadedUrl());
        finishLoad(web);
        assertEquals("setVipContent('视频转GIF、图片转GIF、录制GIF、无广告打扰')", ScriptsWebView.scripts.get(2));
        assertEquals("setqq('YOUR_QQ_NUMBER')", ScriptsWebView.scripts.get(3));
    }
}
