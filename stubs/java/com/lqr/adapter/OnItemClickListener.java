/*
 * Replacement for LQRAdapter's OnItemClickListener (com.lqr.adapter, not served by any registry):
 * hears a click on an item of an LQRAdapterForRecyclerView.
 */
package com.lqr.adapter;

import android.view.View;
import android.view.ViewGroup;

public interface OnItemClickListener {
    void onItemClick(LQRViewHolder holder, ViewGroup parent, View itemView, int position);
}
