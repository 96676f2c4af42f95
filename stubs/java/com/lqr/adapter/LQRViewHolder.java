/*
 * Replacement for LQRAdapter's LQRViewHolder (com.lqr.adapter, not served by any registry): sets
 * the text and visibility of the views of one item.
 */
package com.lqr.adapter;

public interface LQRViewHolder {
    LQRViewHolder setText(int viewId, String text);

    LQRViewHolder setViewVisibility(int viewId, int visibility);
}
