package observer;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer for api chains: subclasses give onNext, and the rest have defaults they may extend.
 */
public abstract class ApiObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        Log.e("ApiObserver", "request failed", e);
    }

    @Override
    public void onComplete() {
    }
}
