/** Stand-in for RxLife's RxLife (not served): the converter that delivers an Observable's results on the Android main thread and disposes it when the LifecycleOwner is destroyed. */
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.ObservableConverter;

public final class RxLife {
    private RxLife() {
    }

    /** asOnMain */
    public static <T> ObservableConverter<T, f_2<T>> c(LifecycleOwner owner) {
        return upstream -> new f_2<>(upstream, owner.getLifecycle());
    }
}
