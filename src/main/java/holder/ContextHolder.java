/*
 * One static, writable Context slot, null until something assigns it.
 */
package holder;

import android.content.Context;

/**
 * Application context for code that has no other way to reach it; set by App.onCreate.
 */
public final class ContextHolder {
    public static Context context;

    private ContextHolder() {
    }
}
