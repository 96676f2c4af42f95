/*
 * Contract for a clustering strategy. It holds a changeable set of items through add, remove and
 * clear calls, and groups them into clusters on demand for a given map zoom level.
 */
package com.sz.china.mycityweather.luncher.logical.cluster.algo;

import com.sz.china.mycityweather.luncher.logical.cluster.Cluster;
import com.sz.china.mycityweather.luncher.logical.cluster.ClusterItem;

import java.util.Collection;
import java.util.Set;

public interface Algorithm<T extends ClusterItem> {

	
	public void addItem(T item);
	
	public void addItems(Collection<T> items);

	
	public void clearItems();

	
	public void removeItem(T item);

	
	public Set<? extends Cluster<T>> getClusters(double zoom);

	
	public Collection<T> getItems();
}
