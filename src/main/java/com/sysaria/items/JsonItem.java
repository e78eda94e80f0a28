/*
 * Holds one server JSON object unchanged; every getter reads a key with optString, which gives an
 * empty string for a missing key.
 */
package com.sysaria.items;

import org.json.JSONObject;

/**
 * An item as the server sends it. The same keys are the columns DataStore keeps it under, so a
 * cached item reads back the same.
 */
public class JsonItem {

    private final JSONObject json;

    public JsonItem(JSONObject json) {
        this.json = json;
    }

    public String getId() {
        return json.optString("id");
    }

    public String getImage() {
        return json.optString("image");
    }

    /**
     * Returns the held object itself, not a copy.
     */
    public JSONObject toJson() {
        return json;
    }
}
