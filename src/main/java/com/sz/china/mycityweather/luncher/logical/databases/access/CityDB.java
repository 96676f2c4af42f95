/*
 * Keeps the user's city list in the City table and maintains its display order; the row with the
 * lowest order is the main city. A city may be flagged isAuto (located) or isManual (chosen as
 * home page). updateAutoCity, updateManualCity and inputAutoCity clear or delete earlier flags and
 * save the city with order 0. They then call updateCityIndexAuto, which puts the auto city (or
 * else a manual one) first and renumbers the list from 0 through updateCityIndexManual. Names lose
 * their "(定位)" and "(首页)" markers before saving. Reordering and deletion are announced on
 * EventBus, and SQL errors are logged and swallowed.
 */
package com.sz.china.mycityweather.luncher.logical.databases.access;

import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.sz.china.mycityweather.constant.CityIds;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.luncher.logical.databases.model.City;
import com.sz.china.mycityweather.model.events.EventCityNumChanged;
import com.sz.china.mycityweather.model.events.EventCityOrderChanged;
import com.sz.china.mycityweather.util.LogUtil;
import com.sz.china.mycityweather.util.Util;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * *数据库操作类 *
 */
public class CityDB {

	/**
	 * Read again on every getMainCity call, so reordering or deletion changes the main city.
	 */
	private volatile City mainCity=null;
	private static CityDB instance;
	private Dao<City, String> cityDao;

	/**
	 * An in-memory flag only: it is set true after updateAutoCity saves a located city and reset
	 * by delAutos. It is not persisted, so it starts false for each new instance.
	 */
	private boolean haveGotAutoCity = false;

	private CityDB() {
		WeatherApplication app = WeatherApplication.instance;
		cityDao = app.getHelper().getCityDao();

	}

	public static CityDB getInstance() {
		if (instance == null) {
			instance = new CityDB();
		}
		return instance;
	}

	/**
	 * Returns the row with the smallest order, or null when the table is empty; getMainCityId
	 * turns that null into an empty string.
	 */
	public City getMainCity() {
		mainCity=getFirstCity();
                return mainCity;
	}
	
	/**
	 * Seeds five cities with orders 1 to 5, and only when the table is empty. addCity is called
	 * with updateAuto false, so these orders are stored as given instead of being renumbered from
	 * 0.
	 */
	public void init() {
		LogUtil.d(CityDB.class,"init");
		///默认城市
		List<City> citys = getInstance().getAllCities();
		if(citys==null || citys.size()<=0) {
        // 默认城市 深圳
        City city0 = new City();
        city0.cityId = CityIds.shenzhen;
        city0.cityName = "深圳";
        city0.order = 1;
        getInstance().addCity(city0, false);

        //默认城市 香港
        City city1 = new City();
        city1.cityId = "32010145005";
        city1.cityName = "香港";
        city1.order = 2;
        getInstance().addCity(city1, false);
        // 默认城市 广州
        City city2 = new City();
        city2.cityId = "28010159287";
        city2.cityName = "广州";
        city2.order = 3;
        getInstance().addCity(city2, false);
        //默认城市 上海
        City city3 = new City();
        city3.cityId = "02010058362";
        city3.cityName = "上海";
        city3.order = 4;
        getInstance().addCity(city3, false);
        //默认城市 北京
        City city4 = new City();
        city4.cityId = "01010054511";
        city4.cityName = "北京";
        city4.order = 5;
        getInstance().addCity(city4, false);
    	}
	}

	/**
	 * * 往表City中添加一条数据记录*/
	public void addCity(City city,boolean updateAuto) {
		// createOrUpdate inserts the city or overwrites the row with the same cityId, which is the
		// DAO key. With updateAuto true, the whole list is then renumbered so that an auto or
		// manual city stays first.
		LogUtil.d(CityDB.class,"addCity "+city.cityName);
		try {
			deleteKuohao(city);
			cityDao.createOrUpdate(city);
			
			if(updateAuto)
			updateCityIndexAuto();
		} catch (SQLException e) {
			e.printStackTrace();
			Log.e("addCity", e.toString());
		}
	}

	/**
	 * 根据指定的cityId在表City中更新一条数据记录
	 * */
	public void updateCity(City city) {
		LogUtil.d(CityDB.class,"updateCity "+city.cityName+"  order = "+city.order);
		try {
			// Only the "(定位)" marker is removed here. update changes an existing row and writes
			// nothing if no row has this cityId.
			if(city.cityName.contains("(定位)"))
			city.cityName = city.cityName.replace("(定位)", "");
			this.cityDao.update(city);
		} catch (SQLException e) {
			e.printStackTrace();
			Log.e("", e.toString());
		}
	}

	/**
	 * 从表City中删除一条记录 *
	 */
	public void delCity(String cityId) {
		LogUtil.d(CityDB.class,"delCity");
		try {
			// An unknown cityId deletes nothing, but EventCityNumChanged is still posted whenever
			// no exception occurs.
			this.cityDao.deleteById(cityId);
			EventBus.getDefault().post(new EventCityNumChanged());
		} catch (SQLException e) {
			e.printStackTrace();
			Log.e("", e.toString());
		}
	}

	// 更新某个城市的data
	
    public void updateCityData(String cityId,String cityData)
	{
		try 
		{
			UpdateBuilder<City, String> updateBuilder=this.cityDao.updateBuilder();
			updateBuilder.where().eq("cityId", cityId);
			// Only the cityData column of the matching row changes; order and the flags are left
			// untouched.
			updateBuilder.updateColumnValue("cityData", cityData);//更新城市的参数
			updateBuilder.update();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			Log.e("", e.toString());
		}
	}
	
    /**
     * Stores the list exactly in the order given: the item at index i gets order i, so [A, B, C]
     * is saved as 0, 1, 2. Rows not in the list keep their old order. A single
     * EventCityOrderChanged is posted after every row is written; if a write throws midway, the
     * earlier rows stay saved and no event is posted.
     */
    public void updateCityIndexManual(List<City> mList)
    {
    	if(mList==null || mList.isEmpty())return;
    	try 
    	{
			int count=mList.size();
			City Item;
			for(int i=0;i<count;i++)
			{
				Item=mList.get(i);
				Item.order=i;
				deleteKuohao(Item);
				cityDao.createOrUpdate(Item);
				LogUtil.d(CityDB.class,"updateCityIndexManual "+i+" "+Item.cityName);
			}
			
			EventBus.getDefault().post(new EventCityOrderChanged());
		} 
    	catch (Exception e)
    	{
			e.printStackTrace();
			Log.e("", e.toString());
		}  	
    }
    
	// 定位城市排在首位，其余普通城市依次排列

    private void updateCityIndexAuto()
    {
    	// Takes the first auto city, or if there is none the first manual city, puts it in front
    	// of the normal cities and renumbers all of them. For example, auto X with normal A (order
    	// 3) and B (order 5) becomes X 0, A 1, B 2. With neither flag present, the normal cities
    	// are simply renumbered from 0.
    	LogUtil.d(CityDB.class,"updateCityIndexAuto");
    	City autoCity=null;
    	List<City> cityAutoList=getAutoCitys();//自动定位的城市
    	if(cityAutoList!=null && cityAutoList.size()>0)
    		autoCity=cityAutoList.get(0);
    	else
    	{
    		List<City> cityManualList=getManualCitys();//手动定位的城市
            if(cityManualList!=null && cityManualList.size()>0)
            	autoCity=cityManualList.get(0);
    	}
    	List<City> mList=getNormalCities();//其他普通的城市
    	if(autoCity!=null)
    		mList.add(0, autoCity);//归为定位者
    	updateCityIndexManual(mList);
    }

	public City getCity(String cityId)
	{
		try {
			// queryForId returns null when no row has this cityId; a query error also gives null.
			return cityDao.queryForId(cityId);
		} 
		catch (Exception e) 
		{
			Log.e("", e.toString());
			return null;
		}
	}

	/**
	 * *
	 * 查找当前表City中city列表,自动和手动的除外*/
	public List<City> getNormalCities() {
		// Returns rows that are neither manual nor auto, ascending by order. An error gives an
		// empty mutable list, which updateCityIndexAuto relies on when it inserts at index 0.
		try {
			QueryBuilder<City,String> query=cityDao.queryBuilder();
			Where<City, String> where=query.where();
			where.ne("isManual", true).and().ne("isAuto", true);
			query.setWhere(where);
			query.orderBy("order", true);
			return query.query();
		} 
		catch (Exception e) 
		{
			Log.e("", e.toString());
		}
		return new ArrayList<City>();
	}

	public List<City> getAllCities() {
		LogUtil.d(CityDB.class,"getAllCities");
		try {
			QueryBuilder<City,String> query=cityDao.queryBuilder();
			// The ascending sort puts the main city first; getFirstCity, getCityIds and
			// getSpinnerCity all depend on this ordering.
			query.orderBy("order", true);
			return query.query();
		} catch (Exception e) {
		}
		return new ArrayList<City>();
	}
	
	/////gets  City  Ids===
	public String getCityIds()
	{
		try
		{
			String CityIds="";
			List<City> cList=getAllCities();//所有城市
			if(cList!=null)
			{
				// posi marks the first element so the ids are joined without a leading comma: ids
				// a, b, c give "a,b,c", and an empty table gives "".
				int posi=0;
				for(City Item:cList)
				{
					if(posi==0)
						CityIds=Item.cityId;
					else
						CityIds+=","+Item.cityId;
					posi+=1;
				}
			}
			return CityIds;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}  
		return "";
	}
	
	
	public City getCityisAuto(String CityCityId)
	{
		try {
			// Scans every city for an equal cityId, whatever its isAuto flag. An empty or null
			// argument matches nothing and returns null.
			List<City> cityAutoList=getAllCities();//所有城市
			if(cityAutoList!=null)
			{
				for(City Item:cityAutoList)
				{
					if(!TextUtils.isEmpty(CityCityId))
					if(CityCityId.equals(Item.cityId))
						return Item;
				}
			}
		} catch (Exception e) {
		Log.e("", e.toString());	
		e.printStackTrace();
		}
		return null;
	}
    
	/**
	 * * 获得主城市的cityId默认空字符串 *
	 */
	public String getMainCityId() {
		City cit = getMainCity();
		if(cit!=null)
		return cit.cityId;
		else
		return "";
	}

	private City getFirstCity() {
		List<City> cityList = getAllCities();
		if (cityList != null && cityList.size() > 0) {
			return cityList.get(0);
		}
		return null;
	}

	/**
	 * 返回用于弹出列表的City数据
	 * */
	public String[] getSpinnerCity() {
		try {
			List<City> cityList = getAllCities();
			// Cities with empty names are removed from the in-memory list before the array is
			// sized, so every slot in it gets filled.
			Iterator<City> mIte=cityList.iterator();
			while (mIte.hasNext()) {
				City c=mIte.next();
				if(TextUtils.isEmpty(c.cityName))
				{
					mIte.remove();
				}	 
			}
			
			String[] list = new String[cityList.size()];
			int i = 0;
			for (City city : cityList) {
				// Each entry is "cityId|cityName". For an auto city, the name is read after
				// Util.addKuohao has been applied to the in-memory object.
				if (city.isAuto) {
					Util.addKuohao(city);
					list[i] = city.cityId + "|"
							+ city.cityName;
				}
				else
				list[i] = city.cityId + "|" + city.cityName;
				i++;
			}
			return list;
		} 
		catch (Exception e) 
		{
			Log.e("", e.toString());
		}
		return new String[0];
	}

	
	/**
	 * -- * 更新表City中的数据记录isAuto字段
	 * 
	 * @param isUpdate
	 *            若为true，则采用更新方式，更新isAuto字段为false；
	 *            若为false，则采用删除的方式删除isAuto为true的数据； *
	 */
	public void delAutos(boolean isUpdate) {
		LogUtil.d(CityDB.class,"delAutos");
		try {
			// Update mode clears isAuto on every row (there is no where clause) and keeps the
			// rows; delete mode removes the auto rows. haveGotAutoCity is reset only if no
			// exception occurs.
			if (isUpdate) {
				UpdateBuilder<City, String> update = cityDao.updateBuilder();
				update.updateColumnValue("isAuto", false);
				update.update();
			} else {
				DeleteBuilder<City, String> del = cityDao.deleteBuilder();
				del.where().eq("isAuto", true);
				del.delete();
			}
			haveGotAutoCity = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新isAuto为true；update City set
	 * isAuto=true where cityId=city.cityId
	 * */
	public void updateAutoCity2(City city) {
		// Keeps the old auto row with its flag cleared, then saves this city as auto with order 1.
		// Unlike updateAutoCity, it leaves manual flags and other rows' orders alone and does not
		// renumber.
		this.delAutos(true);// 更新

		city.isAuto = true;
		city.isManual=false;
		city.order = 1;
		
		deleteKuohao(city);
		try {
			cityDao.createOrUpdate(city);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		City AutoCity=getAutoCitys().get(0);
		return;
	}
	
    //手动输入的城市 是首页显示
    public void inputAutoCity(City city)
	{
		try
		{
    		// Unlike updateManualCity, the flags on other rows are left as they are.
    		// updateCityIndexAuto then moves the auto city, or failing that the first manual one,
    		// to the front.
    		city.isAuto=false;
    		city.isManual=true;
    		city.order = 0;
    		if(city.cityName.contains("(首页)"))
    			city.cityName = city.cityName.replace("(首页)", "");
    		deleteKuohao(city);
			cityDao.createOrUpdate(city);
			updateCityIndexAuto();
		}
		catch (SQLException e) {e.printStackTrace();}
	}

	/**
	 * 更新City表中的自动城市 若先前已经定位过城市，则更新新定位的城市； 若先前没有定位过城市，则先删除所有isAuto为true的数据再添加新的定位城市； *
	 */
	public void updateAutoCity(City city) {
		LogUtil.d(CityDB.class,"updateAutoCity");
		try {
			// A null city or an empty cityId returns without touching the table.
			if (city == null || city.cityId == null || city.cityId.length() < 1)
				return;// 抛弃非法城市

			List<City> list = getAutoCitys();
			if (list != null && !list.isEmpty())// 已经有自动定位过的城市信息
			{
				City currentAuto = list.get(0); // 默认城市 不删除 ，只保留其记录并取消定位状态
				// If the previous auto city is one of the default cities, its row stays and only
				// the flag is cleared; any other previous auto city is deleted.
				if(!CityIds.isDefaultCity(currentAuto.cityId))
				this.delAutos(false);
				else
				this.delAutos(true);
			}

			// Clearing isManual on every row means updateCityIndexAuto puts the new located city
			// first, not an earlier manual choice.
			delManuals(true); // 之前若手动添加的城市为定位城市，那么取消手动模式
			city.isAuto = true;
			city.isManual=false;
			// Order 0 only holds until updateCityIndexAuto renumbers the list, where this city
			// lands at index 0.
			city.order = 0;

			deleteKuohao(city);
			cityDao.createOrUpdate(city);

			haveGotAutoCity = true;// 更新状态
			updateCityIndexAuto();
			return;
		} catch (SQLException e) {
			Log.e("", e.toString());
			e.printStackTrace();
		}
		return;
	}

	public boolean haveGotAutoCity() {
		return haveGotAutoCity;
	}

	public void setHaveGotAutoCity(boolean status) {
		haveGotAutoCity = status;
	}

	/**
	 * 查找表City中isAuto为true的记录*
	 */
	public List<City> getAutoCitys() {
		try {
			// Rows with isAuto set, in no specified order; callers treat element 0 as the current
			// auto city.
			QueryBuilder<City, String> query = cityDao.queryBuilder();
			query.where().eq("isAuto", true);
			return query.query();
		} catch (Exception e) {
			Log.e("", e.toString());
		}
		return new ArrayList<City>();
	}

	/**
	 * 更新City表中的数据记录isManual字段
	 * 
	 * @param isUpdate
	 *            若为true，则采用更新方式，更新isManual字段为false；
	 *            若为false，则采用删除的方式删除isManual为true的数据； *
	 */
	public void delManuals(boolean isUpdate) {
		LogUtil.d(CityDB.class,"delManuals");
		try {
			// Same two modes as delAutos, but for isManual, and haveGotAutoCity is left unchanged.
			if (isUpdate) {
				UpdateBuilder<City, String> update = cityDao.updateBuilder();
				update.updateColumnValue("isManual", false);
				update.update();
			} else {
				DeleteBuilder<City, String> del = cityDao.deleteBuilder();
				del.where().eq("isManual", true);
				del.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<City> getManualCitys() {
		try {
			QueryBuilder<City, String> query = cityDao.queryBuilder();
			query.where().eq("isManual", true);
			return query.query();
		} catch (Exception e) {
			Log.e("", e.toString());
		}
		return new ArrayList<City>();
	}

	/**
	 * 更新City表中的非定位城市 若先前已经定位过城市，则更新新定位的城市； 若先前没有定位过城市，则转换为定位城市； *
	 */
	public void updateManualCity(City city) {
		LogUtil.d(CityDB.class,"updateManualCity");
		try {
			if (city==null||city.cityId == null || city.cityId.length() < 1)
				return;// 抛弃非法城市

			// Earlier manual rows are deleted, not just unflagged, so a previous home-page city
			// leaves the list entirely.
			delManuals(false); // 取消之前的手动模式 删除所有 manual = true 的城市

			// 获取当前isAuto为true的城市
			List<City> list = getAutoCitys();

			if (list != null && !list.isEmpty())// 已经有自动定位过的城市信息
			{
				City currentAuto = list.get(0);
				// Same default-city rule as in updateAutoCity: a default previous auto city stays
				// as a normal city.
				if(!CityIds.isDefaultCity(currentAuto.cityId))
				this.delAutos(false);
				else
				this.delAutos(true);   //保留一个城市
			}
			// update City set isAuto=false,isManual=true where
			// cityId=city.cityId
			city.isAuto=false;
			city.isManual=true;
			city.order = 0;
			
			if(city.cityName.contains("(首页)"))
    			city.cityName = city.cityName.replace("(首页)", "");
			
			deleteKuohao(city);
			cityDao.createOrUpdate(city);

			updateCityIndexAuto();
		} catch (SQLException e) {
			Log.e("", e.toString());
			e.printStackTrace();
		}
	}
	
	///取消城市显示的（定位）和（首页）标识
	private void deleteKuohao(City city)
	{
		// Removes every occurrence of both markers and leaves other names unchanged; cityName must
		// be non-null.
		if(city.cityName.contains("(定位)"))
         city.cityName = city.cityName.replace("(定位)", "");
		if(city.cityName.contains("(首页)"))
			city.cityName = city.cityName.replace("(首页)", "");
	}

}
