/*
 * Turns single taps on a RecyclerView's rows into item-click callbacks without taking the touch
 * stream from the list. Every touch passes through onInterceptTouchEvent, where a GestureDetector
 * that reports only single tap-ups decides whether to fire.
 */
package com.dorratra.app.logomakers.adapter;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    GestureDetector gestureDetector;

    private OnItemClickListener listener;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // True only on tap-up, so drags and scrolls never trigger a click.
                return true;
            }
        });
    }
    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {

    }
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {

        View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());

        if(childView != null && listener != null && gestureDetector.onTouchEvent(e)){

            // The position can be RecyclerView.NO_POSITION (-1) if the row is not bound to an
            // adapter item.
            listener.onItemClick(childView, recyclerView.getChildAdapterPosition(childView));
        }
        // Never intercepts, so the list and its children still receive and handle the same events.
        return false;
    }
}
