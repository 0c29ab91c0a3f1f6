package org.jetbrains.anko;

import android.widget.TextView;

/**
 * Stand-in for Anko's TextView textColor property setter (Anko is not served).
 */
public final class Sdk27PropertiesKt {

    private Sdk27PropertiesKt() {
    }

    public static void setTextColor(TextView view, int color) {
        view.setTextColor(color);
    }
}
