package task;

import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Starts the RxJava 1 chains that move work off the main thread.
 */
public class ObservableTask {

    public static <T> Observable<T> just(T value) {
        return Observable.just(value);
    }

    public static <T> Observable<T> fromCallable(Callable<? extends T> callable) {
        return Observable.fromCallable(callable);
    }
}
