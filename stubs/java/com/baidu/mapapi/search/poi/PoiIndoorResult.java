/*
 * Stand-in for the Baidu map SDK's PoiIndoorResult (not served by any registry): the result of
 * an indoor place search, which the app never starts.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
