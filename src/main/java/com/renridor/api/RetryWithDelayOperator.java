package com.renridor.api;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

/**
 * For Observable.retryWhen: resubscribes after each error, waiting retryDelayMillis first, until
 * maxRetries retries have been made; the next error is passed on.
 */
public class RetryWithDelayOperator implements Function<Observable<? extends Throwable>, ObservableSource<?>> {

    private final int maxRetries;
    private final int retryDelayMillis;

    public RetryWithDelayOperator(int maxRetries, int retryDelayMillis) {
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
    }

    @Override
    public ObservableSource<?> apply(Observable<? extends Throwable> attempts) {
        // apply runs once per subscription, so each subscription counts its own retries.
        final int[] retryCount = {0};
        // Each error from the source becomes either a delayed signal to resubscribe or the final
        // error.
        return attempts.flatMap(new Function<Throwable, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Throwable throwable) {
                // With maxRetries 3, the first three errors each wait and resubscribe, and the
                // fourth is passed on. A value of 0 or less passes on the first error.
                if (++retryCount[0] <= maxRetries) {
                    // The timer's single item is what triggers the resubscribe.
                    return Observable.timer(retryDelayMillis, TimeUnit.MILLISECONDS);
                }
                return Observable.error(throwable);
            }
        });
    }
}
