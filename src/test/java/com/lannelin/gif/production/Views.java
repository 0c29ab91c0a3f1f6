/*
 * Searches a window's view tree depth-first for the first TextView whose text equals a given
 * string exactly, either in an activity or in the latest Robolectric dialog.
 */
package com.lannelin.gif.production;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/** Finds the shown view that displays a text, as a user would. */
public final class Views {
    private Views() {
    }

    public static TextView withText(Activity activity, String text) {
        return withText(activity.getWindow().getDecorView(), text);
    }

    /** In the latest dialog, or null when none was shown. */
    public static TextView inDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : withText(dialog.getWindow().getDecorView(), text);
    }

    public static TextView withText(View view, String text) {
        // contentEquals compares characters, so styled text matches its plain content; there is no
        // trimming or case folding.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        // Children are searched in index order and the first hit wins, so a repeated text resolves
        // to the earliest view in the tree.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
