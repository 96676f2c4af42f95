/*
 * Lazily created singleton that reads the saved city list off the calling thread and returns it
 * through a NotifyListener. ThreadHelper.executeWithCallback runs the query and delivers the
 * result. One way reads through CityDB. The other opens a SQLite file under the app path directly
 * and maps each row of the "city" table to a City.
 */
package com.sz.china.mycityweather.luncher.logical.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sz.china.mycityweather.constant.GlobalConstant;
import com.sz.china.mycityweather.luncher.logical.databases.access.CityDB;
import com.sz.china.mycityweather.luncher.logical.databases.model.City;
import com.sz.china.mycityweather.util.threading.Executable;
import com.sz.china.mycityweather.util.threading.NotifyListener;
import com.sz.china.mycityweather.util.threading.ThreadHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CityManager {
    /**
     * Volatile is required for the double-checked locking below, so no thread sees a reference to
     * a partly built instance.
     */
    private static volatile  CityManager instance;
    private CityManager(){}
    public static CityManager getInstace(){
        if(instance == null){
            synchronized (CityManager.class){
                // Checked again inside the lock because another thread may have created the
                // instance while this one waited.
                if(instance == null){
                    instance = new CityManager();
                }
            }
        }
        return instance;
    }



    public void getAllCitysAsyc(NotifyListener<List<City>> notifyListener) {
        ThreadHelper.executeWithCallback(new Executable<List<City>>() {
            @Override
            public List<City> execute() throws Exception {
                return CityDB.getInstance().getAllCities();
            }
        }, notifyListener);
    }
    public void getAllCitysAsyc2(NotifyListener<List<City>> notifyListener) {
        ThreadHelper.executeWithCallback(new Executable<List<City>>() {
            @Override
            public List<City> execute() throws Exception {
                // Unlike the CityDB version, this can deliver null to the listener when the
                // database file does not exist.
                return initSqliteDb();
            }
        }, notifyListener);
    }
    /**
     * Returns null when the file is missing, but an empty list when the table has no rows or the
     * query returns no cursor.
     */
    private List<City> initSqliteDb() {
        File file = new File(GlobalConstant.APP_PATH + "/db/MyCityWeather.db");
        if (file.exists()) {
            List<City> allcity = new ArrayList<>();
            // 数据库文件存在
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
            Cursor cur = db.query("city", null, null, null, null, null,
                    null);
            if (cur != null) {
                while (cur.moveToNext()) {
                    City city = new City();
                    city.cityId = cur.getString(cur
                            .getColumnIndex("cityId"));// └所在的城市ID
                    city.cityName = cur.getString(cur
                            .getColumnIndex("cityName"));// └城市名称
                    city.order = cur
                            .getInt(cur.getColumnIndex("order"));// └该城市在页面中的显示顺序号
                    int i = cur.getInt(cur.getColumnIndex("isAuto"));
                    // The flag is stored as an integer: only 1 means true, so 0, 2 or any other
                    // value gives false.
                    if (1 == i) {
                        city.isAuto = true;
                    } else {
                        city.isAuto = false;
                    }
                    allcity.add(city);
                }
                // The cursor is closed before the database, and the database is closed even when
                // the cursor was null.
                cur.close();
            }
            db.close();
            return allcity;
        }
        return null;
    }
}
