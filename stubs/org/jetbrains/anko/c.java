package org.jetbrains.anko;

import android.widget.TextView;

/**
 * Stand-in for Anko's TextView textColor property setter (Anko is not served).
 */
public final class c {

    private c() {
    }

    public static void a(TextView view, int color) {
        view.setTextColor(color);
    }
}
