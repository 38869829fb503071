/*
 * Turns raw touches on a RecyclerView into item tap and long-press callbacks. A GestureDetector
 * classifies the events that onInterceptTouchEvent passes to it. A tap is reported from the
 * intercept method and a long press from the detector's own callback, each with the child view
 * under the finger and its adapter position.
 */
package com.calnovex.ashpazbashy.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener{

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    private GestureDetector gestureDetector;
    private OnItemClickListener clickListener;

    public RecyclerTouchListener(Context context,
                                 final RecyclerView recyclerView, final
                                 OnItemClickListener clickListener) {


        this.clickListener = clickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(),e.getY());
                if (child != null && clickListener != null){
                    clickListener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));

                } }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Because the condition short-circuits, an event reaches the detector only when a child
        // lies under it and a listener is set.
        View child = rv.findChildViewUnder(e.getX(),e.getY());
        if (child != null && clickListener != null && gestureDetector .onTouchEvent(e)){
            clickListener.onItemClick(child, rv.getChildAdapterPosition(child));
        }

        // Returning false never claims the gesture, so scrolling and the children's own touch
        // handling carry on.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }


}
