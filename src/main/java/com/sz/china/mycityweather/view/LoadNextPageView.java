/*
 * One status field drives the footer. setStatus shows or hides the spinner and sets the label, and
 * the click handler reads the status to decide whether to ask for a page. A tap does not change
 * the status itself, so until the owner calls setStatus(Loading), each tap calls loadNext again.
 */
package com.sz.china.mycityweather.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sz.china.mycityweather.model.enums.PageLoadStatus;

/**
 * Footer of a paged list: a spinner with "加载中…" while a page loads, "点击加载更多" when a page has
 * arrived (a tap then asks the LoadNextListener for the next one), "已全部加载" when there is nothing
 * more.
 */
public class LoadNextPageView extends LinearLayout {

    private final ProgressBar progressBar;
    private final TextView textView;
    private final LoadNextListener loadNextListener;
    /**
     * Starting at Finished means a fresh footer shows the tap prompt and accepts a tap.
     */
    private PageLoadStatus status = PageLoadStatus.Finished;

    public LoadNextPageView(Context context, LoadNextListener loadNextListener) {
        super(context);
        this.loadNextListener = loadNextListener;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 12 dp converted to pixels for the screen's density; the label gets half of it as its
        // left gap.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar);
        textView = new TextView(context);
        textView.setTextColor(0xFF666666);
        textView.setPadding(padding / 2, 0, 0, 0);
        addView(textView);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while loading or after everything has loaded are ignored, and a null
                // listener makes the footer inert.
                if (status == PageLoadStatus.Finished && LoadNextPageView.this.loadNextListener != null) {
                    LoadNextPageView.this.loadNextListener.loadNext();
                }
            }
        });
        setStatus(PageLoadStatus.Finished);
    }

    public void setStatus(PageLoadStatus status) {
        this.status = status;
        // GONE rather than INVISIBLE, so the label centres on its own when the spinner is hidden.
        progressBar.setVisibility(status == PageLoadStatus.Loading ? VISIBLE : GONE);
        if (status == PageLoadStatus.Loading) {
            textView.setText("加载中…");
        } else if (status == PageLoadStatus.LoadedAll) {
            textView.setText("已全部加载");
        } else {
            textView.setText("点击加载更多");
        }
    }

    public interface LoadNextListener {
        void loadNext();
    }
}
