/*
 * Turns touches on a RecyclerView into item clicks. When the GestureDetector accepts an event over
 * a child view, the listener gets that child and its layout position, and the event is
 * intercepted.
 */
package com.torrerel.enterprise.ranking.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener{

    //声明对象
    GestureDetector gestureDetector;

    private OnItemClickListener listener;

    public interface OnItemClickListener{

        void onItemClick(View view, int i);

    }



    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {

        // findChildViewUnder returns null when the touch falls between or outside items, and then
        // nothing is reported.
        View childView = recyclerView.findChildViewUnder(e.getX(),e.getY());

        // The detector is consulted last, so it only sees events that land on a child while a
        // listener is set; gestureDetector must be non-null by then.
        if (childView != null && listener != null && gestureDetector.onTouchEvent(e)){
            listener.onItemClick(childView,recyclerView.getChildLayoutPosition(childView));
            // Returning true claims the gesture, so the rest of it goes to this listener's
            // onTouchEvent rather than to the children.
            return true;
        }

        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }
}
