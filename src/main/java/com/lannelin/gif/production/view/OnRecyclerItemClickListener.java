/*
 * Turns raw touches on a RecyclerView into per-item tap and long-press callbacks. Events from both
 * the intercept and touch phases feed one gesture detector, whose listener finds the child view
 * under the touch point and hands that child's ViewHolder to the abstract methods a subclass
 * implements. The listener only observes; it never claims a gesture, so scrolling and the items'
 * own handling go on as normal.
 */
package com.lannelin.gif.production.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.layout.view.GestureDetectorWrapper;

public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetectorWrapper mGestureDetector;
    private final RecyclerView recyclerView;

    public OnRecyclerItemClickListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.mGestureDetector = new GestureDetectorWrapper(recyclerView.getContext(), new ItemTouchHelperGestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
        // Returning false leaves the gesture with the RecyclerView and its children; the detector
        // has already seen the event above.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /** 手势监听 */
    private class ItemTouchHelperGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            // A tap on empty space, such as padding or below the last item, finds no child and
            // produces no callback.
            if (child != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(child);
                onItemClick(viewHolder);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Long presses use the same hit test, so a long press on empty space is also ignored.
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(child);
                onItemLongClick(viewHolder);
            }
        }
    }

    public abstract void onItemClick(RecyclerView.ViewHolder viewHolder);


    public abstract void onItemLongClick(RecyclerView.ViewHolder viewHolder);
}
