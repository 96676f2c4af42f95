/*
 * Keeps one automatic-station row per city id in the AutomaticStation table, through an ORMLite
 * DAO taken from the application's database helper, and reads the rows back by manual flag or by
 * city. add first deletes the city's old rows and then writes the new one, so queryLast sees only
 * the latest station for that city. When a manually chosen station is saved, add posts a sticky
 * event and logs a statistics event. The query and write methods catch database errors, print
 * them, and return 0, an empty list or null instead of throwing.
 */
package com.sz.china.mycityweather.luncher.logical.databases.access;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.luncher.logical.databases.model.AutomaticStation;
import com.sz.china.mycityweather.model.events.EventAutoCityChanged;
import com.sz.china.mycityweather.statistics.StatistUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AutomaticStationDB {
	
	private static AutomaticStationDB instance;
	private Dao<AutomaticStation,String>	dao;
	private AutomaticStationDB(){
		// The first getInstance call needs WeatherApplication.instance and its helper to exist,
		// since the DAO is fetched once here.
		WeatherApplication app=WeatherApplication.instance;
		dao=app.getHelper().getAutomaticStationDao();
	}
	
	public static AutomaticStationDB getInstance(){
		if(instance==null)
			instance=new AutomaticStationDB();
		return instance;
	}
	/*
	 * * 根据城市id更新一条数据记录*/
	public int add(AutomaticStation station){
		// Clearing the city's rows before createOrUpdate keeps a single row per city, even when
		// the new record's id differs from the stored one.
		deleteByCityId(station.cityId);
		try{
			int count=dao.createOrUpdate(station).getNumLinesChanged();
	        // The sticky EventAutoCityChanged and the statistics event fire only for a manual
	        // station with a positive changed-row count. A sticky post stays with EventBus, so
	        // subscribers that register later still receive it.
	        if(count>0 && station.isMunual){
	            EventBus.getDefault().postSticky(new EventAutoCityChanged());
	            StatistUtil.onEvent("ActionAutoStationChange");
	        }
			return count;
		}catch(SQLException e){
			e.printStackTrace();
		}
		return 0;
	}
	/*
	 * * 根据城市的id删除站点记录
	 */
	public int deleteByCityId(String cityId){
		try{
			DeleteBuilder<AutomaticStation,String> deleteBuilder=dao.deleteBuilder();
			deleteBuilder.where().eq("cityId", cityId);
			return deleteBuilder.delete();
		}catch(SQLException e){
			e.printStackTrace();
		}
		return 0;
	}
	
	//* 查找所有手动模式下的站点*/
	public List<AutomaticStation> queryManual(){
		try {
			return dao.queryForEq("isMunual", true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<AutomaticStation>();
	}
	
	/*
	 * *查找所有自动模式的下的站点*/
	public List<AutomaticStation> queryAuto(){
		try {
			return dao.queryForEq("isMunual", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<AutomaticStation>();
	}
	/*
	 * * 查找最后一次数据的站点
	 */
	public AutomaticStation queryLast(String cityId){
		try {
			QueryBuilder<AutomaticStation,String> query=dao.queryBuilder();
			query.where().eq("cityId", cityId);
			List<AutomaticStation> ation=query.query();
			// query() returns an empty list when the city has no row, so get(0) throws. The empty
			// catch swallows that and the method falls through to return null.
			return ation.get(0);//有最后一次数据
		} catch (Exception e) {
		}
		return null;//从未获取过数据
	}
}
