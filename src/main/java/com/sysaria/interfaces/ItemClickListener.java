/*
 * Receives a tapped item's position together with a from string.
 */
package com.sysaria.interfaces;

public interface ItemClickListener {
    void onItemClick(int position, String from);
}
