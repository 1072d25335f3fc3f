package schedulers;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * The RxJava 1 io scheduler.
 */
public class SchedulerProvider {

    public static Scheduler io() {
        return Schedulers.io();
    }
}
