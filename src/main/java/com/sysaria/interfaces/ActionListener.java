/*
 * Receives the adapter position of a tapped list item.
 */
package com.sysaria.interfaces;

public interface ActionListener {
    void onAction(int position);
}
