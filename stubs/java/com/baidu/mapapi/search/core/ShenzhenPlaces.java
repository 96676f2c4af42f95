/*
 * Part of the stand-in for the Baidu map SDK's search service (not served by any registry; the
 * real one asks Baidu's servers): the districts and places that GeoCoder and PoiSearch answer
 * from, read from shenzhen_places.tsv on the class path, and the distance between two points.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ShenzhenPlaces {
    public static final String PROVINCE = "广东省";
    public static final String CITY = "深圳市";
    private static final String DATA = "/com/baidu/mapapi/search/shenzhen_places.tsv";

    public static final class District {
        public final String name;
        public final LatLng location;

        District(String name, LatLng location) {
            this.name = name;
            this.location = location;
        }
    }

    public static final class Place {
        public final String name;
        public final String district;
        public final String street;
        public final LatLng location;
        public final List<String> kinds;

        Place(String name, String district, String street, LatLng location, List<String> kinds) {
            this.name = name;
            this.district = district;
            this.street = street;
            this.location = location;
            this.kinds = kinds;
        }

        public PoiInfo toPoiInfo() {
            PoiInfo info = new PoiInfo();
            // The uid is a hash of name and location, the same for the same place but not the id
            // Baidu's servers give in the SDK.
            info.uid = Integer.toHexString((name + location).hashCode());
            info.name = name;
            info.address = district + street;
            info.city = CITY;
            info.location = location;
            return info;
        }
    }

    private static List<District> districts;
    private static List<Place> places;

    private ShenzhenPlaces() {
    }

    public static synchronized List<District> districts() {
        load();
        return districts;
    }

    public static synchronized List<Place> places() {
        load();
        return places;
    }

    /** Great-circle distance in metres. */
    public static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLon = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6378137 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static void load() {
        if (districts != null) {
            return;
        }
        List<District> ds = new ArrayList<District>();
        List<Place> ps = new ArrayList<Place>();
        InputStream in = ShenzhenPlaces.class.getResourceAsStream(DATA);
        if (in == null) {
            throw new IllegalStateException(DATA + " is not on the class path");
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("#") || line.trim().isEmpty()) {
                    continue;
                }
                String[] f = line.split("\t");
                if (f[0].equals("district")) {
                    ds.add(new District(f[1], new LatLng(Double.parseDouble(f[2]), Double.parseDouble(f[3]))));
                } else {
                    ps.add(new Place(f[1], f[2], f[3], new LatLng(Double.parseDouble(f[4]), Double.parseDouble(f[5])),
                            f.length > 6 ? Arrays.asList(f[6].split(";")) : Collections.<String>emptyList()));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + DATA, e);
        }
        districts = Collections.unmodifiableList(ds);
        places = Collections.unmodifiableList(ps);
    }
}
