/*
 * Tests of the policy pages opened through PrivacyActivity.launch: the privacy policy is loaded
 * from the server and falls back to a bundled asset page, while the other two pages are always
 * bundled. The ScriptsWebView shadow records every evaluateJavascript call, and open clears that
 * record and waits until a URL or HTML data is loaded. finishLoad then fires onPageFinished so the
 * tests can check which scripts fill in the page and that none ran before loading ended.
 */
package com.lannelin.gif.production.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.*;

import com.lannelin.gif.production.*;
import com.lannelin.gif.production.common.*;
import com.qmuiteam.qmui.widget.*;

import org.junit.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.util.*;

import server.*;

@Config(shadows = PrivacyActivityTest.ScriptsWebView.class)
public class PrivacyActivityTest extends ServerTest {
    /**
     * Asset page used whenever server content cannot be used.
     */
    private static final String BUNDLED = "file:///android_asset/privacy_policy.html";
    private String title;

    /** ShadowWebView keeps only the last script; this keeps them all. */
    @Implements(WebView.class)
    public static class ScriptsWebView extends ShadowWebView {
        /**
         * Static, so it is shared across web views; open clears it before each page.
         */
        static final List<String> scripts = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // Only records the script; the callback is never called.
            scripts.add(script);
        }
    }

    /** Opens the page as the app's menus do; returns its web view once something was loaded. */
    private WebView open(int type) {
        ScriptsWebView.scripts.clear();
        PrivacyActivity.launch(app, type);
        PrivacyActivity page = start(PrivacyActivity.class, shadowOf(app).getNextStartedActivity());
        title = ((QMUITopBarLayout) page.findViewById(R.id.topBarId)).getTitleView().getText().toString();
        WebView web = page.findViewById(R.id.webViewId);
        // A page either loads an asset URL or HTML data from the server, so either one ends the
        // wait.
        Await.until(() -> shadowOf(web).getLastLoadedUrl() != null || shadowOf(web).getLastLoadDataWithBaseURL() != null);
        return web;
    }

    /** What a finished page load does: the web view's client hears of it. */
    private static List<String> finishLoad(WebView web) {
        // No script may run before the page has finished loading.
        assertTrue(ScriptsWebView.scripts.isEmpty());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        return ScriptsWebView.scripts;
    }

    @Test
    public void privacyPolicyComesFromTheServerAndIsFilledInAfterLoading() {
        WebView web = open(0);
        assertEquals("隐私政策", title);
        assertNull(shadowOf(web).getLastLoadedUrl());
        // Server content is loaded as HTML data, so no URL is set.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.startsWith("<h3>隐私政策</h3><p>本应用在您注册"));
        List<String> scripts = finishLoad(web);
        // The first two scripts fill in the company and app names, and the third sets the ad
        // notice.
        assertEquals("[setCompany('GIF Maker Studio'), textModify('GIF Maker')]", scripts.subList(0, 2).toString());
        assertTrue(scripts.get(2).startsWith("setNotice('3.若您不想接受个性化广告服务"));
        assertEquals(3, scripts.size());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void policyFallsBackToTheBundledPageOnErrorOtherCodeOrEmptyContent() throws Exception {
        ApiServer.stop(); // first, while no answer is cached for a failed network
        try {
            assertEquals(BUNDLED, shadowOf(open(0)).getLastLoadedUrl());
        } finally {
            // start returns the new server URL, so the property is set again for the following
            // opens.
            System.setProperty("api.base.url", ApiServer.start());
        }
        ((Map<String, Object>) ApiServer.policies().get("com.lannelin.gif.production")).put("privContent", "");
        assertEquals(BUNDLED, shadowOf(open(0)).getLastLoadedUrl());
        ApiServer.policies().clear(); // the server answers code 0
        assertEquals(BUNDLED, shadowOf(open(0)).getLastLoadedUrl());
    }

    @Test
    public void userAgreementAndVipNoticeAreBundledAndTheNoticeGetsServiceQq() {
        AppConstants.init(); // as the launcher does at start
        WebView web = open(1);
        assertEquals("用户协议", title);
        assertEquals("file:///android_asset/user_agreement.html", shadowOf(web).getLastLoadedUrl());
        // The user agreement receives no service contact script.
        assertFalse(finishLoad(web).toString().contains("setqq"));

        web = open(2);
        assertEquals("购买须知", title);
        assertEquals("file:///android_asset/vip.html", shadowOf(web).getLastLoadedUrl());
        List<String> scripts = finishLoad(web);
        assertEquals("setVipContent('视频转GIF、图片转GIF、录制GIF、无广告打扰')", scripts.get(2));
        // Only the purchase notice receives the service contact, as its fourth script.
        assertEquals("setqq('YOUR_QQ_NUMBER')", scripts.get(3));
    }
}
