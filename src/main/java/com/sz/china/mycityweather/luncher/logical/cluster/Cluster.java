/*
 * Contract for a group of clustered items: its position, the items themselves and their count.
 */
package com.sz.china.mycityweather.luncher.logical.cluster;

import com.baidu.mapapi.model.LatLng;

import java.util.Collection;

public interface Cluster<T extends ClusterItem> {
	public LatLng getPosition();

	public Collection<T> getItems();

	public int getSize();
}
