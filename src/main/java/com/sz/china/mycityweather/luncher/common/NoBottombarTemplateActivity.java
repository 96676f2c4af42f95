/*
 * Wraps each subclass layout in a shared frame with a TitleBar and a container. Loading is shown
 * as an overlay view inside that container, and the base class's dialog methods are overridden to
 * use it. setContentView must run before any loading call, because it assigns content and
 * titleBar.
 */
package com.sz.china.mycityweather.luncher.common;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.widget.TitleBar;

public abstract class NoBottombarTemplateActivity extends BaseActivity {
	protected ViewGroup content;
	protected TitleBar titleBar;

	@Override
	public void setContentView(int layoutID) {
		// The requested layout is not used as the root. The template frame is set first, and the
		// layout is inflated into containerLay.
		super.setContentView(R.layout.activity_template_no_bottombar);

		titleBar = TitleBar.initTitleBar(this);
		content = getViewById(R.id.containerLay);

		View v = getLayoutInflater().inflate(layoutID, null);
		content.addView(v);
		// Runs once titleBar exists. By default the left button finishes the activity, and
		// subclasses override this to change that.
		setupTitleBar();
	}

	/**
	 * Passing true does nothing, so this can only hide the bar.
	 */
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

	/**
	 * 显示加载视图
	 */
	private View loadingView = null;
	public void showLoadingByLayout(Context context, String message) {
		// Removes any earlier overlay first, so at most one is attached.
		dismissLoadingByLayout();
		loadingView = (View) LayoutInflater.from(context).inflate(R.layout.view_loading, null);
		// Added last so it is drawn over the container's other children and fills them.
		content.addView(loadingView,new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));   //inflate中自定义的布局文件

		TextView tvMessage = (TextView) loadingView.findViewById(R.id.tvLoading);
		if (tvMessage != null) {
			// A null message shows as empty text.
			if (message != null) {
				tvMessage.setText(message);
			} else {
				tvMessage.setText("");
			}
		}
	}

	/**
	 * 关闭加载视图
	 */
	public void dismissLoadingByLayout() {
		// If the view is already detached, loadingView is left as is, and the next
		// showLoadingByLayout replaces it.
		if (loadingView != null&&loadingView.getParent()!=null) {
			try {
				content.removeView(loadingView);
				loadingView=null;
			} catch (Exception e) {
				Log.e(""+"", e.toString());
			}
		}

	}

	@Override
	public void showLoading(String message) {
		showLoadingByLayout(this,message);
	}

	@Override
	public void dismissLoading() {
		dismissLoadingByLayout();
	}

	@Override
	public void updateMsg(String message) {
	}
}
