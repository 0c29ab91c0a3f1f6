/*
 * Base for Robolectric tests that talk to the stub ApiServer. Before each test the server starts,
 * its base URL goes into the api.base.url system property and UserManager refreshes; after each
 * test the server stops. Subclasses start screens, sign in by saving a fixed user locally, type
 * into fields and click, and read texts from views and from the latest dialog. record swaps the
 * RxHttp client for one whose interceptor logs each request's path and body into a shared list, so
 * it must be called before the requests it should see. untilWithClock waits while the looper clock
 * runs on.
 */
package com.lannelin.gif.production;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.lannelin.gif.production.loginAndVip.model.*;
import com.lannelin.gif.production.util.*;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.time.*;
import java.util.*;
import java.util.function.*;
import java.util.stream.*;

import rxhttp.wrapper.param.RxHttp;
import okhttp3.*;
import okio.*;
import server.*;

/** Screens against the stub API server, nobody signed in at the start; helpers to read what they show and send. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected static final String SECRET1 = "e5e86212b9af265ceaa0d65f329d0f32"; // MD5 of "secret1"
    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        System.setProperty("api.base.url", ApiServer.start());
        UserManager.getInstance().refresh();
    }

    @After
    public void stopServer() {
        ApiServer.stop();
    }

    /**
     * Saves the user locally through UserManager, with login type "1" and SECRET1 as password; no
     * request is sent.
     */
    protected static User signIn() {
        User user = new User();
        user.setUsername("gifuser1");
        user.setLoginType("1");
        user.setPassword(SECRET1);
        UserManager.getInstance().saveUser(user);
        return user;
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Types into the fields in order and clicks the button. */
    protected static void submit(Activity screen, int button, int[] fields, String... texts) {
        // texts needs at least fields.length entries; any extra texts are ignored.
        for (int i = 0; i < fields.length; i++) {
            ((TextView) screen.findViewById(fields[i])).setText(texts[i]);
        }
        screen.findViewById(button).performClick();
    }

    /** The texts of the latest tip or dialog. */
    protected static String tip() {
        return text(ShadowDialog.getLatestDialog());
    }

    protected static String text(Dialog dialog) {
        // Texts are joined with "|" in depth-first view order, e.g. a title then a button gives
        // "Title|OK".
        return views(dialog).stream().map(TextView::getText).collect(Collectors.joining("|"));
    }

    protected static List<TextView> views(Dialog dialog) {
        List<TextView> found = new ArrayList<>();
        find(dialog.getWindow().getDecorView(), found);
        return found;
    }

    private static void find(View view, List<TextView> found) {
        if (view instanceof TextView) {
            found.add((TextView) view);
        }
        // The instanceof test in the loop condition ends the recursion at leaf views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /** Lists the app's requests from now on as "path body", failed attempts included. */
    protected static List<String> record() {
        // Synchronized because the interceptor runs on OkHttp's threads while the test reads the
        // list.
        List<String> sent = Collections.synchronizedList(new ArrayList<>());
        RxHttp.init(new OkHttpClient.Builder().addInterceptor(chain -> {
            Buffer body = new Buffer();
            chain.request().body().writeTo(body);
            sent.add(chain.request().url().encodedPath() + " " + body.readUtf8());
            // The entry is added before the call proceeds, so attempts that then fail are still in
            // the list.
            return chain.proceed(chain.request());
        }).build());
        return sent;
    }

    /** Like Await.until, but lets the main looper's clock run on, for delayed steps. */
    protected static void untilWithClock(BooleanSupplier condition) {
        Await.until(() -> {
            // Each poll moves the main looper's clock 100 ms ahead, so with Await's 10 ms sleeps
            // looper time runs about ten times faster than wall time and delayed posts come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }
}
