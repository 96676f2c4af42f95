/*
 * Stand-in for the Baidu map SDK's GeoCodeResult (not served by any registry): the result of an
 * address-to-point search, which the app never starts.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
