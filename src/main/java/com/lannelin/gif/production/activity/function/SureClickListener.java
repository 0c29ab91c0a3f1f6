/*
 * Adapts a Kotlin Function0 to a click listener and invokes it on each click of the confirm
 * button.
 */
package com.lannelin.gif.production.activity.function;

import android.view.View;

import kotlin.jvm.functions.Function0;

final class SureClickListener implements View.OnClickListener {

    final Function0 sureEvent;

    SureClickListener(Function0 sureEvent) {
        this.sureEvent = sureEvent;
    }

    @Override
    public final void onClick(View view) {
        sureEvent.invoke();
    }
}
