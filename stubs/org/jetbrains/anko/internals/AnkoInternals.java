package org.jetbrains.anko.internals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

import kotlin.Pair;

/**
 * Stand-in for Anko's AnkoInternals (Anko is not served): starts an activity with the given
 * extras, as Anko's startActivity does.
 */
public final class AnkoInternals {

    private AnkoInternals() {
    }

    public static void internalStartActivity(Context context, Class<? extends Activity> activity, Pair<String, ?>[] params) {
        context.startActivity(createIntent(context, activity, params));
    }

    public static Intent createIntent(Context context, Class<?> cls, Pair<String, ?>[] params) {
        Intent intent = new Intent(context, cls);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        for (Pair<String, ?> param : params) {
            Object value = param.getSecond();
            String key = param.getFirst();
            if (value == null) {
                intent.putExtra(key, (Serializable) null);
            } else if (value instanceof Integer) {
                intent.putExtra(key, (Integer) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(key, (Boolean) value);
            } else if (value instanceof String) {
                intent.putExtra(key, (String) value);
            } else if (value instanceof ArrayList) {
                intent.putExtra(key, (ArrayList<?>) value);
            } else if (value instanceof Parcelable) {
                intent.putExtra(key, (Parcelable) value);
            } else if (value instanceof Bundle) {
                intent.putExtra(key, (Bundle) value);
            } else if (value instanceof Serializable) {
                intent.putExtra(key, (Serializable) value);
            } else {
                // Anko throws its own AnkoException for a value of an unsupported type, while this
                // stub throws IllegalArgumentException.
                throw new IllegalArgumentException("Intent extra " + key + " has wrong type " + value.getClass().getName());
            }
        }
        return intent;
    }
}
