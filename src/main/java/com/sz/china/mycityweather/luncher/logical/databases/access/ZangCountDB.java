/*
 * Tracks a per-id boolean isZan in the ZangCount table, keyed by the id's decimal string.
 * getZangCount reads the value and, for an unseen id, inserts a false row so later updateZangCount
 * calls have a row to change. SQL errors are printed and ignored.
 */
package com.sz.china.mycityweather.luncher.logical.databases.access;

import com.j256.ormlite.dao.Dao;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.luncher.logical.databases.model.ZangCount;

import java.sql.SQLException;

public class ZangCountDB {
	private Dao<ZangCount, String>	zangCountDao;
	private static ZangCountDB instance;
	private ZangCountDB(){
		WeatherApplication app=WeatherApplication.instance;
		zangCountDao=app.getHelper().getZangCountDao();
	}
	public static ZangCountDB getInstance(){
		if(instance==null){
			instance=new ZangCountDB();
		}
		return instance;
	}
	
	private void addZangCount(ZangCount zc){
		try {
			zangCountDao.createOrUpdate(zc);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public void updateZangCount(ZangCount zc){
		try {
			// update writes only an existing row with the same id; unlike addZangCount, it never
			// inserts one.
			zangCountDao.update(zc);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public void delZangCount(ZangCount zc){
		try {
			zangCountDao.delete(zc);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 根据指定的id查找表ZangCount中的记录 若有，返回其isZan；否则插入一条isZan为false的记录并返回false；*
	 */
	public boolean getZangCount(long id) {
		// Any failure, including a failed lookup or insert, leaves the result false.
		boolean sts = false;
		try {
			ZangCount zc = zangCountDao.queryForId(id+"");
			if (zc==null) { // 若无，则插入一条新的记录false,
				ZangCount zc0=new ZangCount();
				zc0.id=id+"";
				zc0.isZan=false;
				addZangCount(zc0);
			} else {
                    sts = zc.isZan;
			}
		} catch (Exception e) {}
		
		return sts;
	}

    
	
}
