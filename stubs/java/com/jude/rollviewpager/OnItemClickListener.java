/*
 * Replacement for RollViewPager's OnItemClickListener (com.jude.rollviewpager, not served by any
 * registry): hears a tap on the page shown, by its position in the adapter's real items.
 */
package com.jude.rollviewpager;

public interface OnItemClickListener {
    void onItemClick(int position);
}
