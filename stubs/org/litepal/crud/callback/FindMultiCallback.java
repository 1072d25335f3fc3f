package org.litepal.crud.callback;

import java.util.List;

/**
 * Stand-in for LitePal's query callback (org.litepal, not served by any registry): the rows found,
 * on the main thread.
 */
public interface FindMultiCallback<T> {
    void onFinish(List<T> list);
}
