/*
 * Contract for anything placed on the map at one latitude/longitude position.
 */
package com.sz.china.mycityweather.luncher.logical.cluster;

import com.baidu.mapapi.model.LatLng;

public interface ClusterItem {
	public LatLng getPosition();
}
