/*
 * Both tests start the main screen with the permission explanation already marked as shown, so the
 * start counts as a later one, and they differ only in whether fine location is granted. With the
 * grant and a location set in a system property, startup passes the location to a listener
 * registered beforehand and to the application's located address. A reverse geocode then names the
 * place through an asynchronous callback. Without the grant, the manager has no current location.
 * Each test ends by resetting the process state, so the singleton manager and the preferences
 * start fresh in the next test.
 */
package com.sz.china.mycityweather.baidumap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.luncher.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * Later starts of the main screen locate at once when the user allowed it: the fix reaches the
 * app's listeners and located address, and the place gets its name from the reverse geocoder.
 */
@RunWith(RobolectricTestRunner.class)
public class BaiduMapManagerTest {
    /**
     * The application Robolectric creates for each test; its shadow is where permissions are
     * granted.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void freshProcess() throws Exception {
        // Cleared before the process state is reset, so a later test that grants the permission
        // does not pick up this location.
        System.clearProperty("baidu.location");
        AppTestSupport.freshProcess();
    }

    @Test
    public void laterStartLocatesAndNamesThePlace() throws Exception {
        AppTestSupport.online();
        // the permission explanation came on the first start, and the user allowed locating
        SharedPreferenceUtils.saveBoolean(SharedPreferenceUtils.KEY_PERMISSION_DESCRIPTION_SHOWN, true);
        // Granted before the activity is built, so the permission check during setup already sees
        // it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Comma-separated latitude, longitude, province, city, district and street; the asserts
        // below read back the district and the city.
        System.setProperty("baidu.location", "22.5333,113.9305,广东省,深圳市,南山区,深南大道");
        // A one-element array, because the lambda cannot assign a local variable but can write
        // into an array slot.
        final BDLocation[] heard = new BDLocation[1];
        // Registered before setup, so the location reported while the activity starts is not
        // missed.
        BaiduMapManager.getInstance().addLocationListener(loc -> heard[0] = loc);

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the tasks startup posted to the main looper, so the location has been delivered
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("南山区", heard[0].getDistrict());
        assertEquals("深圳市", WeatherApplication.instance.locateCityAddress.pcity);

        final String[] named = new String[1];
        BaiduMapManager.getInstance().parserCurrentAddressByGeoAsyn(new BaiduMapManager.IParserAddressListener() {
            @Override
            public void onSuccess(String address, ReverseGeoCodeResult.AddressComponent detail, List<PoiInfo> pois) {
                named[0] = address;
            }

            @Override
            public void onError() {
                // Writing a value on error too ends the wait below, and the assert then fails with
                // "error" as its message.
                named[0] = "error";
            }
        });
        // The geocode result arrives later through the callback, so this polls until a value is
        // written.
        AppTestSupport.waitFor(() -> named[0] != null);
        // The address begins with province, city and district joined without separators; the
        // assert message shows the whole address.
        assertTrue(named[0], named[0].startsWith("广东省深圳市南山区"));
        main.pause().stop().destroy();
    }

    @Test
    public void withoutThePermissionNothingLocates() throws Exception {
        AppTestSupport.online();
        SharedPreferenceUtils.saveBoolean(SharedPreferenceUtils.KEY_PERMISSION_DESCRIPTION_SHOWN, true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // No grant, so no location was ever recorded.
        assertNull(BaiduMapManager.getInstance().getCurrentGpsLocation());
        main.pause().stop().destroy();
    }
}
