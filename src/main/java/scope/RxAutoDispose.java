package scope;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.ScopeProvider;

/**
 * Disposes a chain when the given scope ends.
 */
public class RxAutoDispose {

    public static <T> AutoDisposeConverter<T> bind(ScopeProvider provider) {
        return AutoDispose.autoDisposable(provider);
    }
}
