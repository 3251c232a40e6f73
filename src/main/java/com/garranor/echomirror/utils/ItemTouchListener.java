/*
 * Turns single taps on a RecyclerView's children into item clicks. Each intercepted event goes to
 * a GestureDetector, and the callback fires with the child and its adapter position when the
 * detector reports a single tap. The listener always returns false, so scrolling and the
 * children's own touch handling carry on.
 */
package com.garranor.echomirror.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Calls back with the item's view and adapter position when an item of the list is tapped once.
 */
public class ItemTouchListener implements RecyclerView.OnItemTouchListener {

    public interface ItemClickCallback {
        void onItemClick(View v, int position);
    }

    private ItemClickCallback callback;
    private GestureDetector gestureDetector;

    public ItemTouchListener(Context context, ItemClickCallback callback) {
        this.callback = callback;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true here is what makes the detector's onTouchEvent report true on the
                // up event of a single tap.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
        // The child check comes first, so events over empty space never reach the detector.
        if (child != null && gestureDetector.onTouchEvent(event)) {
            callback.onItemClick(child, recyclerView.getChildAdapterPosition(child));
        }
        return false;
    }
}
