package com.lannelin.gif.production.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.lannelin.gif.production.R;
import com.lannelin.gif.production.common.AppConstants;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutUsAndFeedbackActivityTest {

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String title(android.app.Activity screen) {
        return ((QMUITopBarLayout) screen.findViewById(R.id.topBarId)).getTitleView().getText().toString();
    }

    @Test
    public void aboutUsShowsVersionServiceQqAndHoursAndGoesBack() {
        AppConstants.init(); // as the launcher does at start
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AboutUsActivity.class)).setup().get();

        assertEquals("关于我们", title(about));
        assertEquals("V1.1", text(about, R.id.appVersionTextId));
        assertEquals("客服QQ: YOUR_QQ_NUMBER", text(about, R.id.customerServiceTextId));
        assertTrue(text(about, R.id.serviceDescriptionTextId).startsWith("客服工作时间：工作日9:00-12:00,14:00-18:00。"));
        about.findViewById(com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void feedbackThanksAndCloses() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class)).setup().get();

        assertEquals("给点建议", title(feedback));
        feedback.findViewById(R.id.feedbackButtonId).performClick();
        assertEquals("谢谢您的宝贵建议~", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());

        feedback = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class)).setup().get();
        feedback.findViewById(com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back).performClick();
        assertTrue(feedback.isFinishing());
    }
}
