package schedulers;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * The RxJava 2 io scheduler.
 */
public class IoScheduler {

    public static Scheduler io() {
        return Schedulers.io();
    }
}
