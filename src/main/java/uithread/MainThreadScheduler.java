package uithread;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The RxJava 2 main-thread scheduler.
 */
public class MainThreadScheduler {

    public static Scheduler getScheduler() {
        return AndroidSchedulers.mainThread();
    }
}
