/*
 * Stores ListPic records per city and reads them back for the currently bound user, pruning old
 * records as it reads. queryByCityId takes the user id from the bind info saved in shared
 * preferences, or "0" when nothing is bound. It returns that user's records for the city, newest
 * first, and deletes any record older than five days through delete by wid. queryWidsByCityId
 * builds on it to join the remaining wids with commas, so calling it prunes as well.
 */
package com.sz.china.mycityweather.luncher.logical.databases.access;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.model.ListPic;
import com.sz.china.mycityweather.util.DateUtil;
import com.sz.china.mycityweather.util.LogUtil;
import com.sz.china.mycityweather.weibo.PlatformInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ListPicDB {

    private static ListPicDB instance;
    private Dao<ListPic,String> dao;

    private ListPicDB(){
        WeatherApplication app=WeatherApplication.instance;
        dao=app.getHelper().getListPicDao();
    }

    public static ListPicDB getInstance(){
        if(instance==null){
            instance=new ListPicDB();
        }
        return instance;
    }

    /**
     * A record is written only when the city id is non-empty. The id is set on the object first,
     * and create inserts a new row instead of updating one.
     */
    public void create(ListPic listPic, String cityId){
        try {

            if(TextUtils.isEmpty(cityId)){
                return;
            }
            listPic.setCityId(cityId);
            dao.create(listPic);
            LogUtil.d(getClass(), "ListPicDB add = "+listPic+"  autoCityId = "+cityId);
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e("",e.toString());
        }
    }

    public void delete(List<Long> widList){
        // A null or empty list returns early, so no delete with an empty IN list is built;
        // otherwise every listed wid is removed in one statement.
        if(widList==null || widList.isEmpty())return;

        DeleteBuilder<ListPic,String> deleteBuilder=dao.deleteBuilder();
        try {
            deleteBuilder.where().in("wid", widList);
            deleteBuilder.delete();
            LogUtil.d(getClass(), "ListPicDB delete = "+widList);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据城市id查询数据并删除5天前的数据 *
     * @param cityId
     *            城市id *
     * @return 数据列表 *
     */
    public List<ListPic> queryByCityId(String cityId){
        PlatformInfo info = null;
        if(!SharedPreferenceUtils.getBindInfo().isEmpty()){
            info = JSON.parseObject(SharedPreferenceUtils.getBindInfo(),PlatformInfo.class);
        }
        // uid stays "0" when no bind info is stored or reading it fails, so the query then matches
        // records stored with that uploader id.
        String uid="0";
        try{
            if(info!=null){
                uid=info.userId;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        QueryBuilder<ListPic, String> query=dao.queryBuilder();
        Where<ListPic, String> where=query.where();
        try {
            where.eq("cityId", cityId);
            where.and().eq("uploaderUid", uid);
            query.orderBy("datetime", false);
            List<ListPic> listPics=query.query();

            LogUtil.d(getClass(), "ListPicDB queryByCityId1 = "+listPics.toString());

            // Records whose getTime is below the DateUtil.getDaysAgo(5) value are dropped from the
            // returned list and collected for deletion in the same pass.
            long time=DateUtil.getDaysAgo(5); //获取时间差

            if(listPics!=null){

                List<Long> widList=new ArrayList<Long>();
                Iterator<ListPic> iterator=listPics.iterator();
                while(iterator.hasNext()){
                    ListPic lp=iterator.next();
                    if(lp.getTime()<time){
                        iterator.remove();
                        widList.add(lp.getWid());
                    }
                }

                if(!widList.isEmpty()){
                    this.delete(widList); //删除五天前的数据
                }

                LogUtil.d(getClass(), "ListPicDB queryByCityId2 = "+listPics.toString());
                return listPics;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // An SQL error gives an immutable empty list, unlike the mutable list returned on success.
        return Collections.emptyList();
    }

    /**
     * 拼接可用的wid字符串 *
     */
    public String queryWidsByCityId(String cityId){
        StringBuffer widstring=new StringBuffer();
        List<ListPic> lps=this.queryByCityId(cityId);
        if(lps!=null&&!lps.isEmpty()){
            int i=0;
            int size=lps.size();
            for (ListPic listPic : lps) {
                // The last wid is appended without a trailing comma: wids 7 and 9 give "7,9", and
                // no records give "".
                if(i==size-1){
                    widstring.append(listPic.getWid());
                }else{
                    widstring.append(listPic.getWid()+",");
                }
                i++;
            }
        }
        return widstring.toString();
    }
}
