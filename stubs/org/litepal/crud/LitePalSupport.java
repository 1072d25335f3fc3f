package org.litepal.crud;

import org.litepal.LitePal;

/**
 * Stand-in for LitePal's model base class (org.litepal, not served by any registry): a model
 * saves itself as a row of its class's table.
 */
public class LitePalSupport {
    public boolean save() {
        return LitePal.insert(this);
    }
}
