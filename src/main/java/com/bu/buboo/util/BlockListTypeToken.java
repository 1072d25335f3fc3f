package com.bu.buboo.util;

import com.bu.buboo.bean.FriendItem;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The type of the stored block list (pref BLOCKLIST) for Gson, made by the block and unblock
 * callbacks (the caller is passed in and not used).
 */
public class BlockListTypeToken extends TypeToken<List<FriendItem>> {
    public BlockListTypeToken(Object caller) {
    }
}
