package com.sz.china.mycityweather.luncher.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.constant.GlobalConstant;
import com.sz.china.mycityweather.luncher.logical.databases.access.CityDB;
import com.sz.china.mycityweather.luncher.logical.databases.model.City;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * At start the manifest's Application gives the app's classes what they read: the context behind
 * GlobalConstant's paths, the database behind CityDB, the sound player the home page stops.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherApplicationTest {

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    @Test
    public void startUpWiresContextDatabaseAndSound() {
        WeatherApplication app = (WeatherApplication) RuntimeEnvironment.getApplication();
        assertSame(app, WeatherApplication.instance);
        assertTrue(GlobalConstant.APP_PATH.startsWith(app.getExternalFilesDir(null).getAbsolutePath()));

        City city = new City();
        city.cityId = "28060159493";
        city.cityName = "深圳(定位)";
        CityDB.getInstance().addCity(city, false);
        assertEquals("深圳", CityDB.getInstance().getCity("28060159493").cityName);

        app.soundManager.stop();
    }
}
