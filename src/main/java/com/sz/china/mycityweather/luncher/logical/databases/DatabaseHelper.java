/*
 * Opens the app's SQLite database through OrmLite, with four tables: cities, automatic stations,
 * pictures and like counts. The tables are created on first run and rebuilt on any version change.
 * Callers fetch a DAO for each table, which is built once and cached in a field. During creation
 * or upgrade the writable handle is captured, and both database getters then return it for the
 * helper's lifetime.
 */
package com.sz.china.mycityweather.luncher.logical.databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.sz.china.mycityweather.luncher.logical.databases.model.AutomaticStation;
import com.sz.china.mycityweather.luncher.logical.databases.model.City;
import com.sz.china.mycityweather.luncher.logical.databases.model.ZangCount;
import com.sz.china.mycityweather.model.ListPic;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "MyCityWeather.db";
	/**
	 * Raising this number makes onUpgrade drop and recreate every table, so all stored rows are
	 * lost.
	 */
	private static final int DATABASE_VERSION = 12;
	private Dao<City, String> cityDao;
	private Dao<AutomaticStation, String> automaticStationDao;
	private Dao<ListPic, String> listPicDao;
	private Dao<ZangCount, String> ZangCountDao;

	/** 创建或升级时得到的可写数据库引用 */
	private SQLiteDatabase writeDb = null;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// Opening the database here makes onCreate or onUpgrade run when the helper is
		// constructed, rather than at the first query.
		getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		// Keeps the handle being created so later getter calls return it instead of reopening
		// through the base helper; it is never cleared afterwards.
		if (!db.isReadOnly()) {
			writeDb = db;
		}
		createAllTables(connectionSource);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		if (!db.isReadOnly()) {
			writeDb = db;
		}
		// There is no migration: the old tables are dropped before the same set is created again.
		dropAllTables(connectionSource);
		createAllTables(connectionSource);
	}

	@Override
	public SQLiteDatabase getReadableDatabase() {
		if (writeDb != null)
			return writeDb;
		return super.getReadableDatabase();
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		if (writeDb != null)
			return writeDb;
		return super.getWritableDatabase();
	}

	/**
	 * Each drop sits in its own try so one failure does not stop the rest; the true flag tells
	 * OrmLite to ignore errors such as a missing table.
	 */
	private void dropAllTables(ConnectionSource connectionSource) {
		try {
			TableUtils.dropTable(connectionSource, City.class, true);
		} catch (SQLException e) {
			Log.e("dropAllTables", "Unable to create databases", e);
			e.printStackTrace();
		}

		try {
			TableUtils.dropTable(connectionSource, AutomaticStation.class, true);
		} catch (SQLException e) {

			e.printStackTrace();
		}
		
		
		//删除图片表
		try {
			TableUtils.dropTable(connectionSource, ListPic.class, true);
		} catch (SQLException e) {

			e.printStackTrace();
		}
		
		//删除点赞数据表
				try {
					TableUtils.dropTable(connectionSource, ZangCount.class, true);
				} catch (SQLException e) {

					e.printStackTrace();
				}
	}

	/**
	 * Failures are only logged and swallowed, so a table can be left missing without any exception
	 * reaching the caller.
	 */
	private void createAllTables(ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, City.class);
		} catch (SQLException e) {
			Log.e("createAllTables", "Unable to create databases", e);
			e.printStackTrace();
		}

		try {
			TableUtils.createTable(connectionSource, AutomaticStation.class);
		} catch (SQLException e) {

			e.printStackTrace();
		}
		
		/**新建图片表*/
		try {
			TableUtils.createTable(connectionSource, ListPic.class);
		} catch (SQLException e) {

			e.printStackTrace();
		}
		
		/**点赞数据表*/
		try {
			TableUtils.createTable(connectionSource, ZangCount.class);
		} catch (SQLException e) {

			e.printStackTrace();
		}
		

	}

	public Dao<City, String> getCityDao() {
		try {
			// The DAO is built on the first call and reused; if OrmLite throws, null is returned
			// and the field stays null, so the next call tries again.
			if (cityDao == null) {
				cityDao = getDao(City.class);
			}
			return cityDao;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public Dao<AutomaticStation, String> getAutomaticStationDao() {
		try {
			if (automaticStationDao == null) {
				automaticStationDao = getDao(AutomaticStation.class);
			}
			return automaticStationDao;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**这里是图片Dao*/
	public Dao<ListPic, String> getListPicDao() {
		try {
			if (listPicDao == null) {
				listPicDao = getDao(ListPic.class);
			}
			return listPicDao;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**这里是点赞数据Dao*/
	public Dao<ZangCount, String> getZangCountDao() {
		try {
			if (ZangCountDao == null) {
				ZangCountDao = getDao(ZangCount.class);
			}
			return ZangCountDao;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public void close() {
		super.close();
	}
}
