/*
 * Wraps a single private SharedPreferences file, named at construction, for boolean reads and
 * writes. Each call fetches the preferences again through the context. Writes use apply, so they
 * reach disk asynchronously but are visible to later reads in the same process.
 */
package com.lannelin.gif.production.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    private final Context context;
    private final String name;

    public PrefsHelper(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    private SharedPreferences.Editor getEditor() {
        return getPrefs().edit();
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        getEditor().putBoolean(key, value).apply();
    }
}
