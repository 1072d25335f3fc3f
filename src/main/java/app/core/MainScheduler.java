package app.core;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The RxJava 1 main-thread scheduler.
 */
public class MainScheduler {

    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }
}
