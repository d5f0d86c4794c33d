/*
 * Serves as a subscriber when only an Observable's side effects matter. Because onError discards
 * the throwable, failures pass unnoticed.
 */
package com.dorratra.app.logomakers.common;

import rx.Observer;

/**
 * Observer that ignores every event.
 */
public class EmptyObserver<T> implements Observer<T> {

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(final T data) {
    }
}
