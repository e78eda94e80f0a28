/*
 * Wraps one category object; getName reads "name" and gives an empty string when it is missing.
 */
package com.sysaria.items;

import org.json.JSONObject;

/**
 * A wallpaper category: id, name and image.
 */
public class Category extends JsonItem {

    public Category(JSONObject json) {
        super(json);
    }

    public String getName() {
        return toJson().optString("name");
    }
}
