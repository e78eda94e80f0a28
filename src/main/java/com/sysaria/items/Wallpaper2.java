/*
 * Wraps one still-wallpaper object; getCategoryName reads "cat_name", empty when the key is
 * missing, for the detail title.
 */
package com.sysaria.items;

import org.json.JSONObject;

/**
 * A still wallpaper: id, image, cat_id, cat_name, type (its wall type), views, rate and date.
 */
public class Wallpaper2 extends JsonItem {

    public Wallpaper2(JSONObject json) {
        super(json);
    }

    public String getCategoryName() {
        return toJson().optString("cat_name");
    }
}
