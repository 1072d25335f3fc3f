package callback;

import rx.functions.Action1;

public interface ActionCallback<T> extends Action1<T> {
}
