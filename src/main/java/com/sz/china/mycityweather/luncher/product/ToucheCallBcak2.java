package com.sz.china.mycityweather.luncher.product;

import android.support.v7.widget.RecyclerView;

/**
 * Drag-to-reorder of the Shenzhen product grid, whose rows include title rows (view type 1): the
 * titles themselves are not dragged and nothing is dropped above the first title, since
 * ChannelAdapter3 files each product under the title it ends up below. Moving past the second
 * title moves a product to the other group.
 */
public class ToucheCallBcak2 extends ToucheCallBcak {

    private static final int TITLE_VIEW_TYPE = 1;

    public ToucheCallBcak2(IItemHelper itemHelper) {
        super(itemHelper);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder.getItemViewType() == TITLE_VIEW_TYPE) {
            return makeMovementFlags(0, 0);
        }
        return super.getMovementFlags(recyclerView, viewHolder);
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        return target.getAdapterPosition() > 0;
    }
}
