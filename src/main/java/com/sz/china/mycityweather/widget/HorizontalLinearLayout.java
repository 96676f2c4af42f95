/*
 * Builds every view of an adapter on a background thread through ThreadHelper, then in the UI
 * callback replaces all children with them. Each child gets an equal share of the screen width
 * minus two small gaps, and the share never narrows beyond a seventh. A null or empty adapter
 * leaves the current children in place.
 */
package com.sz.china.mycityweather.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.util.threading.Executable;
import com.sz.china.mycityweather.util.threading.ThreadHelper;
import com.sz.china.mycityweather.util.threading.UINotifyListener;

import java.util.ArrayList;
import java.util.List;

public class HorizontalLinearLayout extends LinearLayout {

    private Resources mRes = null;

    public HorizontalLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mRes = context.getResources();
    }

    public synchronized void setAdapter(final ListAdapter adapter) {
        if (adapter != null && !adapter.isEmpty()) {
            // The count is captured before the background work, so the adapter must not change
            // size while views are built.
            final int size = adapter.getCount();

            ThreadHelper.executeWithCallback(new Executable<List<View>>() {

                @Override
                public List<View> execute() throws Exception {
                    List<View> viewList = new ArrayList<View>();
                    for (int i = 0; i < size; i++) {
                        // Views are created with no convert view and no parent, so no recycling
                        // happens and none are attached until onSucceed.
                        viewList.add(adapter.getView(i, null, null));
                    }
                    return viewList;
                }
            }, new UINotifyListener<List<View>>() {

                @Override
                public void onSucceed(List<View> result) {
                    // With a 1080 screen and a gap_small of 10, contentW is 1060. Three items get
                    // 353 each with 1 pixel left, which halves to no padding; ten items get 151
                    // each, 1510 in total, wider than the content.
                    int contentW = (int) (WeatherApplication.instance.screenWidth - mRes
                            .getDimensionPixelSize(R.dimen.gap_small) * 2.0);
                    int childMaxW = 0;
                    if (size <= 7) {
                        childMaxW = contentW / size;
                        int left = contentW - childMaxW * size;
                        // Padding is set only when pixels are left over, so a padding from an
                        // earlier call stays when the division is exact.
                        if (left > 0) {
                            setPadding(left / 2, 0, left / 2, 0);
                        }
                    } else {// 最多按7个等分宽度
                        childMaxW = (int) (contentW / 7.0);
                        int left = contentW - childMaxW * 7;
                        if (left > 0) {
                            setPadding(left / 2, 0, left / 2, 0);
                        }
                    }
                    // Here this is the listener instance, so this lock is separate from the one
                    // setAdapter holds on the layout.
                    synchronized (this) {
                        removeAllViews();
                        for (View view : result) {
                            addView(view, new LayoutParams(childMaxW, LayoutParams.MATCH_PARENT));
                        }
                    }
                }
            });

        }
        // Runs as soon as the work is scheduled, before the views arrive; the later addView calls
        // trigger their own layout.
        postInvalidate();
    }

}
