/*
 * Models one followed item in three sections: m1 text rows, an m2 chart series, and m3 with two
 * slots, each holding small and big pictures and a list of RaderData frames. parse fills every
 * field from JSON, with optString giving "" for missing keys and absent arrays skipped. It also
 * loads the four big pictures at once through AsyncImageLoader, keeping only weak references. Each
 * bitmap getter hands back the cached bitmap, or reloads it with the same arguments when it was
 * collected or recycled. Any exception inside parse makes it return null.
 */
package com.sz.china.mycityweather.model;

import android.graphics.Bitmap;

import com.sz.china.mycityweather.model.entity.RaderData;
import com.sz.china.mycityweather.model.entity.TimeValue;
import com.sz.china.mycityweather.util.AsyncImageLoader;
import com.sz.china.mycityweather.util.AsyncImageLoader.ImageType;
import com.sz.china.mycityweather.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FocusItem {

	public String m1BigCon;
	public String m1Row1_0;
	public String m1Row3_1;
	public String m1Row3_0;
	public String m1Row2_1;
	public String m1Row2_0;
	public String m1Row1_1;
	public String m1BigTitle;
	public String m1Title;
	public String m2ChartType;
	public String m2Title;
	public String m2Unit;
	public String m3SmallPic1;
	public String m3SmallPic2;
	public String m3Title;
	public String m3BigPicForepic1;
	public String m3BigPicForepic2;
	public String m3BigPicBackpic1;
	public String m3BigPicBackpic2;
	public String m3SmallTitle1;
	public String m3SmallTitle2;
	/**
	 * Weak references let the garbage collector reclaim these bitmaps; the getters reload on
	 * demand, so a bitmap is never held only by this object.
	 */
	private WeakReference<Bitmap> m3BigPicForepic1Bitmap;
	private WeakReference<Bitmap> m3BigPicBackpic1Bitmap;
	private WeakReference<Bitmap> m3BigPicForepic2Bitmap;
	private WeakReference<Bitmap> m3BigPicBackpic2Bitmap;
	public String name;
	/**
	 * Filled from "m2List"; starts empty, and stays empty when that array is absent.
	 */
	public List<TimeValue> chartValues;
	public List<RaderData> radar1;
	public List<RaderData> radar2;
	
	public FocusItem(){
		chartValues = new ArrayList<TimeValue>();
		radar1 = new ArrayList<RaderData>();
		radar2 = new ArrayList<RaderData>();
	}
	
	/**
	 * Returns null instead of a partial item when anything throws, for example when an array
	 * element is not a JSON object. Missing scalar keys become "" and missing arrays leave the
	 * lists empty.
	 */
	public static FocusItem parse(JSONObject jo){
		try {
			FocusItem item = new FocusItem();
			item.name = jo.optString("name");
			item.m1Title = jo.optString("m1Title");
			item.m1BigTitle = jo.optString("m1BigTitle");
			item.m1BigCon = jo.optString("m1BigCon");
			item.m1Row1_0 = jo.optString("m1Row1_0");
			item.m1Row1_1 = jo.optString("m1Row1_1");
			item.m1Row2_0 = jo.optString("m1Row2_0");
			item.m1Row2_1 = jo.optString("m1Row2_1");
			item.m1Row3_0 = jo.optString("m1Row3_0");
			item.m1Row3_1 = jo.optString("m1Row3_1");
			item.m2Title = jo.optString("m2Title");
			item.m2ChartType = jo.optString("m2ChartType");
			item.m2Unit = jo.optString("m2Unit");
			JSONArray ja = jo.optJSONArray("m2List");
			if(ja != null){
				for (int i = 0; i < ja.length(); i++) {
					TimeValue tv = new TimeValue();
					JSONObject jo2 = ja.getJSONObject(i);
					tv.time = jo2.optString("time");
					tv.timeb = jo2.optString("timeb");
					// optInt yields 0 for a missing or non-numeric value, so gaps in the series
					// read as 0.
					tv.value = jo2.optInt("value");
					tv.value1 = jo2.optInt("value1");
					item.chartValues.add(tv);
				}
			}
			item.m3SmallPic1 = jo.optString("m3SmallPic1");
			item.m3SmallTitle1 = jo.optString("m3SmallTitle1");
			item.m3BigPicForepic1 = jo.optString("m3BigPicForepic1");
			// The URL field is set on the line before so loading uses it. Each call returns the
			// Bitmap directly, so parse waits for all four loads. The arguments 800 and 80*80*100
			// (640000) match those in the getters and must change with them.
			item.m3BigPicForepic1Bitmap = new WeakReference<Bitmap>(AsyncImageLoader.loadImageFromUrl(item.m3BigPicForepic1, ImageType.TQGZ, item.getTimeSuffix(), 800, 80*80*100));
			item.m3BigPicBackpic1 = jo.optString("m3BigPicBackpic1");
			item.m3BigPicBackpic1Bitmap = new WeakReference<Bitmap>(AsyncImageLoader.loadImageFromUrl(item.m3BigPicBackpic1, ImageType.TQGZ, item.getTimeSuffix(), 800, 80*80*100));
			JSONArray ja2 = jo.optJSONArray("m3BigPicList1");
			if(ja2 != null){
				for (int i = 0; i < ja2.length(); i++) {
					JSONObject jo2 = ja2.getJSONObject(i);
					String pic = jo2.optString("pic");
					String time = jo2.optString("time");
					String timestampPic = jo2.optString("timestampPic");
					String timestampMap = jo2.optString("timestampMap");
					// Constructor order is time, pic, timestampPic, timestampMap, which differs
					// from the order the keys are read in.
					RaderData data = new RaderData(time, pic, timestampPic, timestampMap);
					item.radar1.add(data);
				}
			}
			item.m3SmallPic2 = jo.optString("m3SmallPic2");
			item.m3SmallTitle2 = jo.optString("m3SmallTitle2");
			item.m3BigPicForepic2 = jo.optString("m3BigPicForepic2");
			item.m3BigPicForepic2Bitmap = new WeakReference<Bitmap>(AsyncImageLoader.loadImageFromUrl(item.m3BigPicForepic2, ImageType.TQGZ, item.getTimeSuffix(), 800, 80*80*100));
			item.m3BigPicBackpic2 = jo.optString("m3BigPicBackpic2");
			item.m3BigPicBackpic2Bitmap = new WeakReference<Bitmap>(AsyncImageLoader.loadImageFromUrl(item.m3BigPicBackpic2, ImageType.TQGZ, item.getTimeSuffix(), 800, 80*80*100));
			JSONArray ja3 = jo.optJSONArray("m3BigPicList2");
			if(ja3 != null){
				for (int i = 0; i < ja3.length(); i++) {
					JSONObject jo2 = ja3.getJSONObject(i);
					String pic = jo2.optString("pic");
					String time = jo2.optString("time");
					String timestampPic = jo2.optString("timestampPic");
					String timestampMap = jo2.optString("timestampMap");
					RaderData data = new RaderData(time, pic, timestampPic, timestampMap);
					item.radar2.add(data);
				}
			}
			return item;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Requires an item built by parse, since only parse sets the weak-reference fields.
	 */
	public Bitmap getM3BigPicForepic1Bitmap(){
		Bitmap b = m3BigPicForepic1Bitmap.get();
		// Reloads when the referent was collected or the bitmap was recycled. The result is
		// wrapped in a new weak reference even when the load returns null, in which case null is
		// returned.
		if(b == null || b.isRecycled()){
			b = AsyncImageLoader.loadImageFromUrl(m3BigPicForepic1, ImageType.TQGZ, getTimeSuffix(), 800, 80*80*100);
			m3BigPicForepic1Bitmap = new WeakReference<Bitmap>(b);
		}
		return b;
	}
	
	public Bitmap getM3BigPicBackpic1Bitmap(){
		Bitmap b = m3BigPicBackpic1Bitmap.get();
		if(b == null || b.isRecycled()){
			b = AsyncImageLoader.loadImageFromUrl(m3BigPicBackpic1, ImageType.TQGZ, getTimeSuffix(), 800, 80*80*100);
			m3BigPicBackpic1Bitmap = new WeakReference<Bitmap>(b);
		}
		return b;
	}
	
	public Bitmap getM3BigPicForepic2Bitmap(){
		Bitmap b = m3BigPicForepic2Bitmap.get();
		if(b == null || b.isRecycled()){
			b = AsyncImageLoader.loadImageFromUrl(m3BigPicForepic2, ImageType.TQGZ, getTimeSuffix(), 800, 80*80*100);
			m3BigPicForepic2Bitmap = new WeakReference<Bitmap>(b);
		}
		return b;
	}
	
	public Bitmap getM3BigPicBackpic2Bitmap(){
		Bitmap b = m3BigPicBackpic2Bitmap.get();
		if(b == null || b.isRecycled()){
			b = AsyncImageLoader.loadImageFromUrl(m3BigPicBackpic2, ImageType.TQGZ, getTimeSuffix(), 800, 80*80*100);
			m3BigPicBackpic2Bitmap = new WeakReference<Bitmap>(b);
		}
		return b;
	}

	/**
	 * Every image load in this class passes this string as its suffix; it is the result of
	 * StringUtils.replaceBadCharOfFileName applied to an empty string.
	 */
	public String getTimeSuffix(){
		String s = "";
		s = StringUtils.replaceBadCharOfFileName(s);
		return s;
	}
}
