/*
 * Stand-in for the Baidu map SDK's PoiDetailSearchResult (not served by any registry): the result of
 * a place-detail search (newer form), which the app never starts.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailSearchResult extends SearchResult {
}
