/** Stand-in for RxLife's RxLife (not served): the converter that delivers an Observable's results on the Android main thread and disposes it when the LifecycleOwner is destroyed. */
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.ObservableConverter;

public final class RxLife {
    private RxLife() {
    }

    /**
     * Disposal is fixed to ON_DESTROY, while RxLife also accepts another event.
     */
    public static <T> ObservableConverter<T, ObservableLife<T>> asOnMain(LifecycleOwner owner) {
        return upstream -> new ObservableLife<>(upstream, owner.getLifecycle());
    }
}
