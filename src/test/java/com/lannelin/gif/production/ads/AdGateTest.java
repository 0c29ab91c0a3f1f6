/*
 * Checks when sharing from the GIF preview, or going on from the mosaic screen, is held behind a
 * VIP prompt, an ad or an account. Each test starts from AdTesting.reset with the SDK started, and
 * passes a blank 120×80 PNG in the cache dir to both screens. share clicks the top-bar button and
 * returns the prompt only if one is showing. next reports the next started activity as a class
 * name, or as its action when it has no component, so one value stands for either a screen or the
 * share chooser. The reset in tearDown destroys every screen the tests opened.
 */
package com.lannelin.gif.production.ads;

import static com.lannelin.gif.production.ads.AdTesting.text;
import static com.lannelin.gif.production.ads.AdTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lannelin.gif.production.R;
import com.lannelin.gif.production.activity.PreviewGifActivity;
import com.lannelin.gif.production.activity.function.MosaicActivity;
import com.lannelin.gif.production.loginAndVip.model.User;
import com.lannelin.gif.production.loginAndVip.ui.RegisterActivity;
import com.lannelin.gif.production.loginAndVip.ui.VipActivity;
import com.lannelin.gif.production.loginAndVip.ui.VipPromptDialog;
import com.lannelin.gif.production.util.UserManager;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AdGateTest {
    private Context app;
    private String image;

    @Before
    public void setUp() throws Exception {
        AdTesting.reset();
        app = RuntimeEnvironment.getApplication();
        AdTesting.startSdk();
        File file = new File(app.getCacheDir(), "frame.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        image = file.getPath();
    }

    @After
    public void tearDown() throws Exception {
        AdTesting.reset();
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        T screen = AdTesting.start(cls, intent);
        // Idling runs work that setup posted to the main looper, so the screen is settled before
        // the test touches it.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private PreviewGifActivity preview() {
        return start(PreviewGifActivity.class, new Intent(app, PreviewGifActivity.class).putExtra("Path", image));
    }

    private static void signIn(int isVip) {
        User user = new User();
        user.setUsername("lena");
        user.setIsVip(isVip);
        UserManager.getInstance().saveUser(user);
    }

    private static VipPromptDialog share(PreviewGifActivity preview) {
        // Clearing the dialog record first means getLatestDialog only sees a dialog raised by this
        // click.
        ShadowDialog.reset();
        preview.findViewById(R.id.top_bar_right_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof VipPromptDialog && dialog.isShowing() ? (VipPromptDialog) dialog : null;
    }

    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing was started, so assertNull(next(...)) checks that a click
        // opened no screen.
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    @Test
    public void gateOffersBuyOrCloseAndBuyingNeedsAnAccount() {
        PreviewGifActivity preview = preview();

        VipPromptDialog prompt = share(preview);
        // From the preview, the prompt hides its watch-ad button and offers only buy and close;
        // closing it starts nothing.
        assertEquals(View.GONE, prompt.findViewById(R.id.showAd).getVisibility());
        prompt.findViewById(R.id.close).performClick();
        assertFalse(prompt.isShowing());
        assertNull(next(preview));

        // With nobody signed in, buy opens registration flagged isBuy; once a non-VIP user is
        // saved, buy goes straight to the VIP screen.
        share(preview).findViewById(R.id.buy).performClick();
        Intent register = shadowOf(preview).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertTrue(register.getBooleanExtra("isBuy", false));

        signIn(0);
        share(preview).findViewById(R.id.buy).performClick();
        assertEquals(VipActivity.class.getName(), next(preview));
    }

    @Test
    public void vipSharesAtOnce() {
        signIn(1);
        PreviewGifActivity preview = preview();

        // A VIP user gets no prompt; the share is a chooser wrapping ACTION_SEND with a stream
        // extra for the image.
        assertNull(share(preview));
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void vipModeGateSendsToRegisterThenVipScreenAndLetsVipThrough() {
        // In vipMode no prompt appears; the same click leads to register, the VIP screen or the
        // share chooser, depending on sign-in and VIP status.
        AdSettings.vipMode = true;
        PreviewGifActivity preview = preview();

        assertNull(share(preview));
        assertEquals(RegisterActivity.class.getName(), next(preview));
        signIn(0);
        assertNull(share(preview));
        assertEquals(VipActivity.class.getName(), next(preview));
        signIn(1);
        assertNull(share(preview));
        assertEquals(Intent.ACTION_CHOOSER, next(preview));
    }

    /** The mosaic screen proceeds by saving its picture, which shows its loading tip. */
    private static boolean savingStarted() {
        // Any tip dialog shown since the last ShadowDialog.reset counts, which is why mosaic()
        // resets right after its image view is filled.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof QMUITipDialog) {
                return true;
            }
        }
        return false;
    }

    private MosaicActivity mosaic() {
        MosaicActivity mosaic = start(MosaicActivity.class, MosaicActivity.Companion.createIntent(app, image));
        // until advances the looper clock in 10 ms steps while waiting for fl_gif to get a child,
        // so loading has finished before dialogs are reset.
        until(() -> ((ViewGroup) mosaic.findViewById(R.id.fl_gif)).getChildCount() > 0);
        ShadowDialog.reset();
        return mosaic;
    }

    @Test
    public void watchedAdLetsOnlyTheWaitingScreenProceed() {
        PreviewGifActivity preview = preview();
        // The preview is opened first so the test can show that the ad's outcome reaches only the
        // mosaic screen that asked for it.
        MosaicActivity mosaic = mosaic();

        mosaic.findViewById(R.id.top_bar_right_image).performClick();
        VipPromptDialog prompt = (VipPromptDialog) ShadowDialog.getLatestDialog();
        // From the mosaic screen the prompt offers an ad; clicking it closes the prompt and shows
        // the ad, but saving must not start yet.
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.showAd).getVisibility());
        prompt.findViewById(R.id.showAd).performClick();
        assertFalse(prompt.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertFalse(savingStarted());

        // Closing the ad releases the waiting screen: saving begins, the full-screen ad time is
        // stamped, the pending screen is cleared and the preview starts nothing.
        text(ad.getWindow().getDecorView(), "关闭").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(ad.isShowing());
        assertTrue(savingStarted());
        assertTrue(AdActivity.lastFullScreenAdTime > 0);
        assertNull(AdActivity.pendingActivity);
        assertNull(next(preview));
    }

    @Test
    public void intervalAdIsSkippedInsideTheCooldownAndInVipMode() {
        // An ad one minute ago falls inside the 120000 ms interval set by reset, so the click goes
        // straight to saving with no prompt.
        AdActivity.lastFullScreenAdTime = System.currentTimeMillis() - 60000;
        mosaic().findViewById(R.id.top_bar_right_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(savingStarted());
        assertFalse(ShadowDialog.getLatestDialog() instanceof VipPromptDialog);

        // With the stamp cleared, vipMode on its own also skips the prompt.
        AdActivity.lastFullScreenAdTime = 0;
        AdSettings.vipMode = true;
        mosaic().findViewById(R.id.top_bar_right_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(savingStarted());
        assertFalse(ShadowDialog.getLatestDialog() instanceof VipPromptDialog);
    }
}
