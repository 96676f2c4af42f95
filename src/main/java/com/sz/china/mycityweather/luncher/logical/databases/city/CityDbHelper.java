package com.sz.china.mycityweather.luncher.logical.databases.city;

import com.sz.china.mycityweather.luncher.logical.databases.access.CityDB;
import com.sz.china.mycityweather.luncher.logical.databases.model.City;

import java.util.List;

/**
 * City lookups for the push service, read through CityDB.
 */
public class CityDbHelper {
    private static final CityDbHelper instance = new CityDbHelper();

    public static CityDbHelper getInstance() {
        return instance;
    }

    /**
     * The id of the first city in the user's order, read afresh on each call; "" with no city.
     */
    public String getFirstCityId() {
        List<City> cities = CityDB.getInstance().getAllCities();
        return cities.isEmpty() ? "" : cities.get(0).cityId;
    }
}
