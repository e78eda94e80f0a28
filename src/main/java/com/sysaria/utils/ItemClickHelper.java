/*
 * Sees each touch before the RecyclerView handles it and feeds it to a GestureDetector that
 * reports only single taps. On a tap it calls the callback with the view under the finger and that
 * view's adapter position.
 */
package com.sysaria.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns a tap on a RecyclerView item into onItemClick with the item's view and position.
 */
public class ItemClickHelper implements RecyclerView.OnItemTouchListener {

    public interface ClickCallback {
        void onItemClick(View view, int position);
    }

    private final ClickCallback callback;

    private final GestureDetector detector;

    public ItemClickHelper(Context context, ClickCallback callback) {
        this.callback = callback;
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // The child is found from the same event the detector reads. getChildAdapterPosition can
        // return RecyclerView.NO_POSITION while the adapter is changing.
        if (detector.onTouchEvent(e) && child != null) {
            callback.onItemClick(child, recyclerView.getChildAdapterPosition(child));
        }
        // Returning false never claims the gesture, so scrolling and the items' own touch handling
        // carry on unchanged.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
