/*
 * Static helpers for cached model data: a thirty-minute staleness test, and one call that clears
 * the caches of seven model classes.
 */
package com.sz.china.mycityweather.util;

import com.sz.china.mycityweather.model.cache.AreaWeather;
import com.sz.china.mycityweather.model.cache.Lightning;
import com.sz.china.mycityweather.model.cache.PastFact;
import com.sz.china.mycityweather.model.cache.Radar;
import com.sz.china.mycityweather.model.cache.SatelliteCloud;
import com.sz.china.mycityweather.model.cache.SunSet;
import com.sz.china.mycityweather.model.cache.TyphoonEffectCityDetail;

public class CacheUtil
{
  public static boolean isOverThirtyMinutes(long lastRefreshTime)
  {
    // 30*60*1000 is 1800000 ms. Exactly thirty minutes does not count as over, and a timestamp in
    // the future gives false.
    return (System.currentTimeMillis() - lastRefreshTime) > (30*60*1000);
  }
  
  public static void clearAllCaches() 
  {
	  AreaWeather.clearCache();
	  Lightning.clearCache();
	  PastFact.clearCache();
	  Radar.clearCache();
	  SatelliteCloud.clearCache();
	  SunSet.clearCache();
	  TyphoonEffectCityDetail.clearCache();
  }
}
