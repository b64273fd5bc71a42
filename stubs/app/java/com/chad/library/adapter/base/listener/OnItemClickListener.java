/*
 * Stand-in for listener.OnItemClickListener of BaseRecyclerViewAdapterHelper 2.x (com.chad.library):
 * a RecyclerView touch listener that turns a tap on a row into SimpleOnItemClick, or into
 * onItemChildClick when the tap lands on a view the row registered with addOnClickListener.
 */
package com.chad.library.adapter.base.listener;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {
    private GestureDetector gestureDetector;

    public abstract void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position);

    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public boolean onInterceptTouchEvent(final RecyclerView recyclerView, MotionEvent event) {
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    tap(recyclerView, e.getX(), e.getY());
                    return false;
                }
            });
        }
        gestureDetector.onTouchEvent(event);
        return false;
    }

    private void tap(RecyclerView recyclerView, float x, float y) {
        View row = recyclerView.findChildViewUnder(x, y);
        if (row == null || !(recyclerView.getAdapter() instanceof BaseQuickAdapter)) {
            return;
        }
        BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(row);
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (holder instanceof BaseViewHolder) {
            for (int id : ((BaseViewHolder) holder).getChildClickViewIds()) {
                View child = ((BaseViewHolder) holder).getView(id);
                if (child != null && child.isShown() && contains(recyclerView, child, x, y)) {
                    onItemChildClick(adapter, child, position);
                    return;
                }
            }
        }
        SimpleOnItemClick(adapter, row, position);
    }

    private static boolean contains(RecyclerView recyclerView, View child, float x, float y) {
        Rect rect = new Rect();
        child.getDrawingRect(rect);
        recyclerView.offsetDescendantRectToMyCoords(child, rect);
        return rect.contains((int) x, (int) y);
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
