/*
 * Checks the distance-based clustering behind the report map at three zoom levels, using three
 * photos at fixed coordinates. groups renders each cluster as its items' wids joined together,
 * then '@', then the cluster position's latitude. The order of clusters, and of items within each
 * cluster, is therefore part of every assertion.
 */
package com.sz.china.mycityweather.luncher.logical.cluster.algo;

import static org.junit.Assert.assertEquals;

import com.sz.china.mycityweather.luncher.logical.cluster.Cluster;
import com.sz.china.mycityweather.model.MapPic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The report map (MapPicsLoader) groups the photos that lie close together at its zoom level. */
public class NonHierarchicalDistanceBasedAlgorithmTest {

    private static MapPic pic(long wid, double lat, double lon) {
        MapPic pic = new MapPic();
        pic.setWid(wid);
        pic.setLat(lat);
        pic.setLon(lon);
        return pic;
    }

    private static List<String> groups(Algorithm<MapPic> algorithm, double zoom) {
        List<String> groups = new ArrayList<>();
        for (Cluster<MapPic> cluster : algorithm.getClusters(zoom)) {
            StringBuilder sb = new StringBuilder();
            for (MapPic p : cluster.getItems()) {
                sb.append(p.getWid());
            }
            groups.add(sb + "@" + cluster.getPosition().latitude);
        }
        return groups;
    }

    @Test
    public void nearbyPhotosShareAClusterUntilZoomedIn() {
        Algorithm<MapPic> algorithm = new NonHierarchicalDistanceBasedAlgorithm<>();
        // 1 and 2 are about 110 m apart in Futian, 3 is in Luohu about 8 km east.
        algorithm.addItems(Arrays.asList(pic(1, 22.5431, 114.0579), pic(2, 22.5441, 114.0579),
                pic(3, 22.5480, 114.1310)));

        // At zoom 12 only the pair about 110 m apart merges. At 18 each photo stands alone. At 8
        // the 8 km gap is also within range, so all three merge.
        assertEquals(Arrays.asList("12@22.5431", "3@22.548"), groups(algorithm, 12));
        assertEquals(Arrays.asList("1@22.5431", "2@22.5441", "3@22.548"), groups(algorithm, 18));
        assertEquals(Arrays.asList("123@22.5431"), groups(algorithm, 8));
    }
}
