package com.sz.china.mycityweather.luncher.refreshable;

import android.view.View;

/**
 * What a RefreshableView asks of its owner: the header view, the header heights, and what to
 * show in each refresh state (RefreshableView.STATE_REFRESH_*).
 */
public interface RefreshableHelper {

    /** The header shown above the content while it is pulled down. */
    View onInitRefreshHeaderView();

    /**
     * Called once the header's own height is known, so the owner can set the normal, arrived and
     * refreshing heights. Returning true instead keeps the defaults of RefreshableView.
     */
    boolean onInitRefreshHeight(int originRefreshHeight);

    /** The header entered refreshState. */
    void onRefreshStateChanged(View headView, int refreshState);
}
