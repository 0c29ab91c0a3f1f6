package base;

import android.app.Application;

/**
 * Application base of the app.
 */
public class BaseApplication extends Application {
}
