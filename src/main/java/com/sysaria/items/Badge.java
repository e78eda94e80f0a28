/*
 * Wraps one object of the home answer's badges array, read through JsonItem's getters.
 */
package com.sysaria.items;

import org.json.JSONObject;

/**
 * A category's badge on the home answer: id (the category's) and count, its wallpapers of the
 * asked wall type.
 */
public class Badge extends JsonItem {

    public Badge(JSONObject json) {
        super(json);
    }
}
