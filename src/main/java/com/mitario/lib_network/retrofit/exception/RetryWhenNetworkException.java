package com.mitario.lib_network.retrofit.exception;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * For retryWhen: a connect failure or time-out is tried again up to count times, the n-th time after
 * delay + (n - 1) * increaseDelay ms; any other error, or one more, ends the request.
 */
public class RetryWhenNetworkException implements Function<Observable<? extends Throwable>, ObservableSource<?>> {
    private final int count;
    private final long delay;
    private final long increaseDelay;

    public RetryWhenNetworkException(int count, long delay, long increaseDelay) {
        this.count = count;
        this.delay = delay;
        this.increaseDelay = increaseDelay;
    }

    @Override
    public ObservableSource<?> apply(Observable<? extends Throwable> errors) {
        final AtomicInteger retries = new AtomicInteger();
        return errors.flatMap(new Function<Throwable, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Throwable e) {
                boolean network = e instanceof ConnectException || e instanceof SocketTimeoutException;
                int n = retries.incrementAndGet();
                if (!network || n > count) {
                    return Observable.error(e);
                }
                return Observable.timer(delay + (n - 1) * increaseDelay, TimeUnit.MILLISECONDS);
            }
        });
    }
}
