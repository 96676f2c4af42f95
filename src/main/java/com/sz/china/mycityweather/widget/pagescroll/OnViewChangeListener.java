/*
 * Callback contract that receives the new page index when it changes and a start or stop signal
 * for animated scrolling.
 */
package com.sz.china.mycityweather.widget.pagescroll;

public interface OnViewChangeListener
{
	// 页面切换事件的响应
	public abstract void OnViewChange(int paramInt);

	// 页面滚动状态变化的响应：true 开始滚动，false 滚动结束
	public abstract void scrollStatusChanged(boolean bStatus);
}
