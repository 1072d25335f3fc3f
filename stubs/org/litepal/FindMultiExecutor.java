package org.litepal;

import android.os.Handler;
import android.os.Looper;

import org.litepal.crud.callback.FindMultiCallback;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for LitePal's async query (org.litepal, not served by any registry): runs the query on
 * a worker thread and hands the rows to the listener on the main thread.
 */
public class FindMultiExecutor<T> {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private final Callable<List<T>> query;

    FindMultiExecutor(Callable<List<T>> query) {
        this.query = query;
    }

    public void listen(FindMultiCallback<T> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        WORKER.execute(() -> {
            try {
                List<T> rows = query.call();
                main.post(() -> callback.onFinish(rows));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
