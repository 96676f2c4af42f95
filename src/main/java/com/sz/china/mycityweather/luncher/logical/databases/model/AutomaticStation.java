/*
 * Maps one station row through ORMLite: a generated int key, city and station identifiers, a name,
 * a boolean isMunual and longitude/latitude. The three-argument constructor sets isMunual to true
 * and leaves the coordinates at 0, while the five-argument one sets it to false and stores the
 * given coordinates.
 */
package com.sz.china.mycityweather.luncher.logical.databases.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sz.china.mycityweather.util.Dumper;

@DatabaseTable
public class AutomaticStation extends Dumper {
	private static final long serialVersionUID = 14758L;
	/**
	 * Column names kept as constants so query code can use the same strings the annotations use.
	 */
	public static final String FIELD_STATION_ID = "stationId";
	public static final String FIELD_IS_MUNUAL = "isMunual";
	public static final String FIELD_CITY_ID = "cityId";
	
	@DatabaseField(generatedId=true)
	public int id;
	@DatabaseField(columnName="stationName")
	public String stationName="";
	@DatabaseField(columnName=FIELD_CITY_ID)
	public String cityId="";
	@DatabaseField(columnName=FIELD_STATION_ID)
	public String stationId="";
	@DatabaseField(columnName=FIELD_IS_MUNUAL)
	public boolean isMunual=true;
	@DatabaseField(columnName="lon")
	public double lon=0;
	@DatabaseField(columnName="lat")
	public double lat=0;
	
	/**
	 * No-argument constructor that ORMLite uses to create instances when reading rows.
	 */
	public AutomaticStation(){
		
	}
	public AutomaticStation(String cityId,String stationName ,String stationId){
		super();
		this.cityId=cityId;
		this.stationId=stationId;
		this.stationName=stationName;
		this.isMunual=true;
	}
	
	public AutomaticStation(String cityId,String stationName ,String stationId,double lon,double lat){
		super();
		this.cityId=cityId;
		this.stationId=stationId;
		this.stationName=stationName;
		this.isMunual=false;
		this.lon=lon;
		this.lat=lat;
	}
}
