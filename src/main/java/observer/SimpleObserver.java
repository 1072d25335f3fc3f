package observer;

import io.reactivex.Observer;

public interface SimpleObserver<T> extends Observer<T> {
}
