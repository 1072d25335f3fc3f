package com.bu.buboo.bean;

import com.google.gson.JsonObject;
import java.util.List;

/**
 * Answer of the config sync: entries with "name" and "data".
 */
public class ConfigResult {
    public List<JsonObject> items;
}
