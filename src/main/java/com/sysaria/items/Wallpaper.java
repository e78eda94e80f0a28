/*
 * Wraps one GIF object; getTitle reads "title" and is empty when the key is missing.
 */
package com.sysaria.items;

import org.json.JSONObject;

/**
 * An animated GIF: id, image, title, views, rate and date.
 */
public class Wallpaper extends JsonItem {

    public Wallpaper(JSONObject json) {
        super(json);
    }

    public String getTitle() {
        return toJson().optString("title");
    }
}
