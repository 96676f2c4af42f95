package com.sz.china.mycityweather.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The pages of a paged list loaded so far, numbered from 1, each holding up to pageSize items.
 */
public class PageDatas<T> {
	private final int pageSize;
	private final Map<Integer, List<T>> pages = new TreeMap<>();

	public PageDatas(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * Stores a page, replacing what was stored under that number.
	 */
	public void addPage(int page, List<T> datas) {
		pages.put(page, new ArrayList<>(datas));
	}

	/**
	 * The items of every stored page, in page order.
	 */
	public List<T> getAll() {
		List<T> all = new ArrayList<>();
		for (List<T> page : pages.values()) {
			all.addAll(page);
		}
		return all;
	}

	public void clear() {
		pages.clear();
	}

	/**
	 * The last page n such that pages 1 to n are all stored and full; 0 when page 1 is not.
	 */
	public int getCurFullLoadedPage() {
		int page = 0;
		while (pages.containsKey(page + 1) && pages.get(page + 1).size() >= pageSize) {
			page++;
		}
		return page;
	}

	/**
	 * The page to ask for next: the one after the last full page, so a short page is asked again.
	 */
	public int getNextPageIndex() {
		return getCurFullLoadedPage() + 1;
	}
}
