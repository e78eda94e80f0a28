/*
 * Reports the start of a category load and its result: status fields and parsed categories.
 */
package com.sysaria.interfaces;

import com.sysaria.items.Category;

import java.util.ArrayList;

public interface CategoryCallback {
    void onLoadStart();

    void onLoadComplete(String success, String code, String message, ArrayList<Category> categories);
}
