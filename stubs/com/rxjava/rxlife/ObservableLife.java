/** Stand-in for RxLife's ObservableLife (not served): subscribes on the main thread's terms, results observed through AndroidSchedulers.mainThread(), the subscription disposed on the owner's ON_DESTROY. */
package com.rxjava.rxlife;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;

public final class ObservableLife<T> {
    private final Observable<T> upstream;
    private final Lifecycle lifecycle;

    ObservableLife(Observable<T> upstream, Lifecycle lifecycle) {
        this.upstream = upstream;
        this.lifecycle = lifecycle;
    }

    /**
     * Both subscribe overloads return void, unlike RxLife, whose subscribe methods return a
     * Disposable.
     */
    public void subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        subscribe(new LambdaObserver<>(onNext, onError, Functions.EMPTY_ACTION, Functions.emptyConsumer()));
    }

    public void subscribe(Observer<? super T> observer) {
        upstream.observeOn(AndroidSchedulers.mainThread()).subscribe(new LifeObserver<>(observer, lifecycle));
    }

    private static final class LifeObserver<T> implements Observer<T>, LifecycleEventObserver {
        private final Observer<? super T> downstream;
        private final Lifecycle lifecycle;
        private Disposable upstream;

        LifeObserver(Observer<? super T> downstream, Lifecycle lifecycle) {
            this.downstream = downstream;
            this.lifecycle = lifecycle;
        }

        @Override
        public void onSubscribe(@NonNull Disposable d) {
            upstream = d;
            downstream.onSubscribe(d);
            if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                d.dispose();
            } else {
                lifecycle.addObserver(this);
            }
        }

        @Override
        public void onNext(@NonNull T value) {
            downstream.onNext(value);
        }

        @Override
        public void onError(@NonNull Throwable e) {
            lifecycle.removeObserver(this);
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            lifecycle.removeObserver(this);
            downstream.onComplete();
        }

        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                lifecycle.removeObserver(this);
                upstream.dispose();
            }
        }
    }
}
