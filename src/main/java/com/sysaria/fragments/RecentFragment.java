package com.sysaria.fragments;

/**
 * The recently viewed wallpapers: a WallListFragment at "pos" RECENT, added over the dashboard.
 */
public class RecentFragment extends WallListFragment {
}
