/*
 * Sets the spacing around each RecyclerView item according to a type code chosen at construction.
 * getItemOffsets reads the item's adapter position and writes mSpacing into some sides of outRect.
 * Giving top spacing only to the first row keeps the outer edges even without doubling the gap
 * between rows. A type code that matches no case adds no offsets.
 */
package com.sz.china.mycityweather.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private int mRowNumber;
    private int mSpacing;
    private int mType;

    /**
     * 用户RecyclerView设置列表Item的间隔
     *
     * @param rowNumber 列数
     * @param spacing   间隔
     * @param type      列表类型
     */
    public DividerItemDecoration(int rowNumber, int spacing, int type) {
        mRowNumber = rowNumber;
        mSpacing = spacing;
        mType = type;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        switch (mType){
            // Type 776: every item gets left, right and bottom spacing, and the first also gets
            // top, so each gap and each edge equals mSpacing.
            case 776:
                if(parent.getChildAdapterPosition(view) == 0){
                    outRect.top = mSpacing;
                }
                outRect.right = mSpacing;
                outRect.left = mSpacing;
                outRect.bottom = mSpacing;
                break;
            case 777:
                //边框摆放宽
                if (parent.getChildAdapterPosition(view) == 0||parent.getChildAdapterPosition(view) == 1) {
                    outRect.top = mSpacing;
                }
                // Even positions are the left column. With mSpacing 20 and mRowNumber 2 a left
                // item gets 20 left and 10 right and a right item 10 left and 20 right, so the
                // middle gap is 20, like the outer edges. An mRowNumber of 0 makes this division
                // throw.
                if (parent.getChildAdapterPosition(view) % 2 == 0){
                    outRect.left = mSpacing;
                    outRect.right = mSpacing / mRowNumber;
                }
                else{
                    outRect.left =mSpacing / mRowNumber;
                    outRect.right = mSpacing;
                }
                outRect.bottom = mSpacing;

                break;
            case 4169:
                outRect.right = mSpacing;
                break;
            case 5461:
                // Type 5461: only the first item gets space, above it.
                if (parent.getChildAdapterPosition(view) == 0){
                    outRect.top = mSpacing;
                }
                break;
            case 5698:
                outRect.right = mSpacing;
                outRect.top = mSpacing;
                break;
            case 5734:
                if (parent.getChildAdapterPosition(view) == 0){
                    outRect.top = mSpacing;
                }
                outRect.bottom = mSpacing;
                break;
            case 6007:
                outRect.right = mSpacing;
                // Type 6007: a right gap after every item plus a left gap before the first, so a
                // horizontal row has equal edges and gaps.
                if (parent.getChildAdapterPosition(view) == 0){
                    outRect.left = mSpacing;
                }
                break;
            default:
                break;
        }


    }
}
