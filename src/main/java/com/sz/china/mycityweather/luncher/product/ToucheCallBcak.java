package com.sz.china.mycityweather.luncher.product;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Drag-to-reorder of the nationwide product grid: a dragged cell moves in any of the four
 * directions and every step of the drag is handed to the adapter's IItemHelper as moves between
 * neighbouring positions; a swipe would go to itemDismiss. The drag is started by the adapter
 * (long press), not by ItemTouchHelper itself.
 */
public class ToucheCallBcak extends ItemTouchHelper.Callback {

    protected final IItemHelper itemHelper;

    public ToucheCallBcak(IItemHelper itemHelper) {
        this.itemHelper = itemHelper;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        moveStepwise(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    /** from -> to as moves between neighbours, the steps IItemHelper.itemMoved expects. */
    protected void moveStepwise(int from, int to) {
        if (from < 0 || to < 0) {
            return;
        }
        int step = from < to ? 1 : -1;
        for (int i = from; i != to; i += step) {
            itemHelper.itemMoved(i, i + step);
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        itemHelper.itemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }
}
