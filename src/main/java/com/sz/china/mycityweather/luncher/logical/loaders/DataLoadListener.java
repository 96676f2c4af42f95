/*
 * Callbacks for paged loading: before a request, when more pages follow, on the last page, and on
 * failure.
 */
package com.sz.china.mycityweather.luncher.logical.loaders;

import java.util.List;

/**
 * 适用于listview view的分页加载监听者<br>
 */
public interface DataLoadListener<T> {

	void loadPre(int page);

	void loadSuccess(List<T> lists);

	void loadFinish(List<T> lists);

	void loadFailed(String msg);
}
