/*
 * Models one weather alarm signal, made either from a short form with name, icon, link and index,
 * or from a full form that adds detail text and a picture name. The full constructor loads the
 * picture at once through AsyncImageLoader and holds it only weakly. getBitmap reloads it with the
 * same arguments whenever that reference was cleared or the bitmap recycled, and both loads pass
 * getTimeSuffix as the suffix argument.
 */
package com.sz.china.mycityweather.model.cityallmessage;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.sz.china.mycityweather.Configer;
import com.sz.china.mycityweather.util.AsyncImageLoader;
import com.sz.china.mycityweather.util.Dumper;
import com.sz.china.mycityweather.util.StringUtils;

import java.lang.ref.WeakReference;

public class AlarmSignalData extends Dumper {

	public String name = "";
	public String icon = "";
	public String url="";
	
	public String name1 = "";
	public String pic = "";
	public String updateTime="";
	public String desc="";
	public String issueTime="";
	public String alarmMean="";
	public String area="";
	public String measure="";
	public String index="";
	
	/**
	 * Set only by the full constructor, so getBitmap expects that constructor to have run.
	 */
	private WeakReference<Bitmap> bimtap;
	
	public AlarmSignalData(String name,String icon,String url,String index){
		this.name=name;
		this.icon=icon;
		this.index = index;
		// A null or empty url leaves the field as ""; one containing "http" anywhere is kept as
		// is, and any other is prefixed, so "a/b.html" becomes Configer.Map_Url_PHONE +
		// "a/b.html".
		if(!TextUtils.isEmpty(url)){
			if(url.contains("http")){
				this.url = url;
			}else{
				this.url = Configer.Map_Url_PHONE+url;
			}
		}
	}

	public AlarmSignalData(String name,String name1,String icon,String pic,String updateTime,String desc,String issueTime,String alarmMean,String area,String measure,String index){
		this.issueTime=issueTime;
		this.alarmMean=alarmMean;
		this.area=area;
		
		this.name=name;
		this.name1=name1;
		this.icon=icon;
		this.pic=pic;
		this.updateTime=updateTime;
		this.desc = desc;
		this.index = index;
		// Every "<br/>" is dropped with no separator, so "A<br/>B" is stored as "AB".
		if(!TextUtils.isEmpty(measure) && measure.contains("<br/>")){
			measure = measure.replaceAll("<br/>", "");
		}
		this.measure = measure; 
		bimtap = new WeakReference<Bitmap>(AsyncImageLoader.loadImageFromUrl("http://weather-app.example/"+this.pic,
				AsyncImageLoader.ImageType.QXYJ, getTimeSuffix(), 800,640000));
	}
	
	public Drawable getBitmap(){
		Bitmap map = bimtap.get();
		if(map==null||map.isRecycled()){
			map = AsyncImageLoader.loadImageFromUrl("http://weather-app.example/"+this.pic,
					AsyncImageLoader.ImageType.QXYJ, getTimeSuffix(), 800,640000);
			bimtap = new WeakReference<Bitmap>(map);
		}
		return new BitmapDrawable(map);
	}
	
	
	
	public String getTimeSuffix(){
		// A null updateTime is replaced by "" in the field itself, not just for this call.
		if(updateTime==null){
			updateTime = "";
		}
		return StringUtils.replaceBadCharOfFileName(updateTime);
	}
}
