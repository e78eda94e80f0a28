package com.sysaria.fragments;

/**
 * One category's wallpapers: a WallListFragment with the "cid" and "cname" arguments, added over
 * the dashboard.
 */
public class CategoryFragment extends WallListFragment {
}
