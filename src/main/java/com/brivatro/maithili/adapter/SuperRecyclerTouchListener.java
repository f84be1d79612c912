/*
 * Each touch over a row is fed to one GestureDetector. onInterceptTouchEvent reports a tap itself,
 * when the detector says the finger lifted on one. A long press is reported from the detector's
 * own callback, which looks the row up in the SuperRecyclerView's inner list captured here.
 */
package com.brivatro.maithili.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.malinskiy.superrecyclerview.SuperRecyclerView;

/**
 * Turns a tap or a long press on a row into the listener's call with the row's position.
 */
public class SuperRecyclerTouchListener implements RecyclerView.OnItemTouchListener {
    private final GestureDetector gestureDetector;
    private final ClickListener clickListener;

    public SuperRecyclerTouchListener(Context context, final SuperRecyclerView recyclerView, final ClickListener clickListener) {
        this.clickListener = clickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector return true for a tap's up event, which
                // onInterceptTouchEvent treats as a click.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                RecyclerView list = recyclerView.getRecyclerView();
                View child = list.findChildViewUnder(e.getX(), e.getY());
                // A press over a gap or an empty area reports nothing.
                if (child != null) {
                    clickListener.onLongClick(child, list.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // The short-circuit feeds the detector only events over a row. For a tap on row 1, down
        // returns false and up returns true, so onClick gets row 1's view and position, which can
        // be NO_POSITION while the adapter is updating.
        if (child != null && gestureDetector.onTouchEvent(e)) {
            clickListener.onClick(child, rv.getChildAdapterPosition(child));
        }
        // Never intercepts, so the list still scrolls and gets every touch.
        return false;
    }

    /**
     * Called only for gestures this listener intercepts, which it never does.
     */
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
