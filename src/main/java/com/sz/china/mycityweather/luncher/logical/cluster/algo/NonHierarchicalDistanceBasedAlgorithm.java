package com.sz.china.mycityweather.luncher.logical.cluster.algo;

import com.baidu.mapapi.model.LatLng;
import com.sz.china.mycityweather.luncher.logical.cluster.Cluster;
import com.sz.china.mycityweather.luncher.logical.cluster.ClusterItem;
import com.sz.china.mycityweather.luncher.logical.cluster.geometry.Point;
import com.sz.china.mycityweather.luncher.logical.cluster.projection.SphericalMercatorProjection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Groups items that lie close together at a zoom level. Items are taken in the order they were
 * added; each item not yet grouped starts a cluster at its own position, and every item within
 * MAX_DISTANCE_AT_ZOOM screen pixels of it (a square around it, at that zoom) joins the cluster
 * whose centre is nearest. A cluster is reported at its first item's position.
 */
public class NonHierarchicalDistanceBasedAlgorithm<T extends ClusterItem> implements Algorithm<T> {
	/**
	 * 聚合范围(屏幕像素)
	 */
	public static final int MAX_DISTANCE_AT_ZOOM = 100;

	/**
	 * The world is one unit wide, and 256 pixels wide at zoom 0.
	 */
	private static final SphericalMercatorProjection PROJECTION = new SphericalMercatorProjection(1);

	private final Collection<T> mItems = new LinkedHashSet<T>();

	@Override
	public void addItem(T item) {
		synchronized (mItems) {
			mItems.add(item);
		}
	}

	@Override
	public void addItems(Collection<T> items) {
		synchronized (mItems) {
			mItems.addAll(items);
		}
	}

	@Override
	public void clearItems() {
		synchronized (mItems) {
			mItems.clear();
		}
	}

	@Override
	public void removeItem(T item) {
		synchronized (mItems) {
			mItems.remove(item);
		}
	}

	@Override
	public Set<? extends Cluster<T>> getClusters(double zoom) {
		// e.g. zoom 10: 100 / 1024 / 256 of the world width, about 3.8e-4.
		double span = MAX_DISTANCE_AT_ZOOM / Math.pow(2, zoom) / 256;

		List<T> items = new ArrayList<T>();
		synchronized (mItems) {
			items.addAll(mItems);
		}
		Map<T, Point> points = new HashMap<T, Point>();
		for (T item : items) {
			points.put(item, PROJECTION.toPoint(item.getPosition()));
		}

		Set<StaticCluster<T>> results = new LinkedHashSet<StaticCluster<T>>();
		Map<T, StaticCluster<T>> itemToCluster = new HashMap<T, StaticCluster<T>>();
		Map<T, Double> distanceToCluster = new HashMap<T, Double>();
		Set<T> centres = new HashSet<T>();

		for (T candidate : items) {
			// Items already in a cluster do not start one of their own.
			if (itemToCluster.containsKey(candidate)) {
				continue;
			}
			Point centre = points.get(candidate);
			StaticCluster<T> cluster = new StaticCluster<T>(candidate.getPosition());
			results.add(cluster);
			centres.add(candidate);
			for (T item : items) {
				Point p = points.get(item);
				if (Math.abs(p.x - centre.x) > span || Math.abs(p.y - centre.y) > span) {
					continue;
				}
				// A centre stays in its own cluster.
				if (centres.contains(item) && item != candidate) {
					continue;
				}
				double distance = distanceSquared(p, centre);
				StaticCluster<T> existing = itemToCluster.get(item);
				if (existing != null) {
					if (distanceToCluster.get(item) <= distance) {
						continue;
					}
					existing.remove(item);
				}
				cluster.add(item);
				itemToCluster.put(item, cluster);
				distanceToCluster.put(item, distance);
			}
		}
		return results;
	}

	@Override
	public Collection<T> getItems() {
		synchronized (mItems) {
			return new ArrayList<T>(mItems);
		}
	}

	private static double distanceSquared(Point a, Point b) {
		return (a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y);
	}

	/**
	 * A cluster at a fixed position.
	 */
	static class StaticCluster<T extends ClusterItem> implements Cluster<T> {
		private final LatLng mCenter;
		private final List<T> mItems = new ArrayList<T>();

		StaticCluster(LatLng center) {
			mCenter = center;
		}

		void add(T item) {
			mItems.add(item);
		}

		void remove(T item) {
			mItems.remove(item);
		}

		@Override
		public LatLng getPosition() {
			return mCenter;
		}

		@Override
		public Collection<T> getItems() {
			return mItems;
		}

		@Override
		public int getSize() {
			return mItems.size();
		}
	}
}
