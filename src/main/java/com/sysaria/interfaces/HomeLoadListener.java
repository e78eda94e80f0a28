/*
 * Reports the start of the home load and, when it is done, its success flag with every parsed row,
 * the categories and the badges.
 */
package com.sysaria.interfaces;

import com.sysaria.items.Badge;
import com.sysaria.items.Category;
import com.sysaria.items.Wallpaper2;

import java.util.ArrayList;

public interface HomeLoadListener {
    void onLoadStarted();

    void onLoadFinished(String success, ArrayList<Wallpaper2> featured, ArrayList<Wallpaper2> latest, ArrayList<Wallpaper2> popular, ArrayList<Category> categories, ArrayList<Badge> badges);
}
