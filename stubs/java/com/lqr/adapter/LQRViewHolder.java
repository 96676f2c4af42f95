/*
 * Replacement for LQRAdapter's LQRViewHolder (com.lqr.adapter, not served by any registry): the
 * holder of one item, as an item click hands it on.
 */
package com.lqr.adapter;

public interface LQRViewHolder {
}
