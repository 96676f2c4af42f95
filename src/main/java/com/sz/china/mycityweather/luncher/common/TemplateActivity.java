/*
 * Same frame pattern as NoBottombarTemplateActivity but with the activity_template layout and an
 * empty setupBottomBar hook. Loading is left to BaseActivity's dialog.
 */
package com.sz.china.mycityweather.luncher.common;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.widget.TitleBar;

public abstract class TemplateActivity extends BaseActivity {
	protected ViewGroup content;
	protected TitleBar titleBar;

	@Override
	public void setContentView(int layoutID) {
		// Must come before super.setContentView, because window features cannot be requested after
		// content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.activity_template);

		titleBar = TitleBar.initTitleBar(this);
		content = getViewById(R.id.containerLay);

		View v = getLayoutInflater().inflate(layoutID, null);
		content.addView(v);
		setupTitleBar();
		// Called last, once the content and the title bar exist.
		setupBottomBar();
	}



	protected void showTitleBar(boolean show) {
		if (show) {

		} else {
			titleBar.setVisibility(View.GONE);
		}
	}

	protected void setupTitleBar() {
		titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {

			@Override
			public void onLeftButtonClick() {
				finish();
			}

			@Override
			public void onRightButtonClick() {
			}
		});
	}

	protected void setupBottomBar() {
	}
    protected void onDestroy() {
        super.onDestroy();
    }



}
