/*
 * Callbacks for moving a list item between positions and for removing one.
 */
package com.sz.china.mycityweather.luncher.product;

/**
 * 列表项移动与移除的回调
 */
public interface IItemHelper {
    void itemMoved(int fromPosition, int toPosition);
    void itemDismiss(int position);

}
