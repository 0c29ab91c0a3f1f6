/** Stand-in for QMUI arch's SwipeBackLayout (not served): a plain layout without swipe-back gestures; it keeps the switch. */
package com.qmuiteam.qmui.arch;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {

    private boolean enableSwipeBack = true;

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableSwipeBack(boolean enableSwipeBack) {
        this.enableSwipeBack = enableSwipeBack;
    }
}
