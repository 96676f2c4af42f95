/*
 * Replacement for RollViewPager's HintView (com.jude.rollviewpager, not served by any registry):
 * the page indicator a RollPagerView shows over its bottom edge. Implemented by views.
 */
package com.jude.rollviewpager;

public interface HintView {
    void initView(int count);

    void setCurrent(int current);
}
