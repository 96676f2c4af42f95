/*
 * Stand-in for the Baidu map SDK's PoiDetailResult (not served by any registry): the result of
 * a place-detail search, which the app never starts.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
