package callback;

import rx.functions.Func1;

public interface FuncCallback<T, R> extends Func1<T, R> {
}
