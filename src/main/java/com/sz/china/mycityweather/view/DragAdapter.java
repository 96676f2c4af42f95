/*
 * Backs the drag-sortable grid of saved cities. getCount reports one more slot than the list
 * holds, so the last cell becomes an add-city entry, and getView builds each city cell with its
 * name markers, temperature, weather icon and background image. Icons and backgrounds are read
 * from app cache directories; when a file is missing and the network is up, icons are fetched by a
 * Volley request and backgrounds by MyAsyncTask, then saved for later binds. The static
 * Util.onLongClickTag chooses which cell shows its delete button. Deleting removes the city from
 * CityDB and the list, while exchange reorders the list and writes every city's new order back
 * through the DAO.
 */
package com.sz.china.mycityweather.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.CityAddActivity;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.luncher.logical.databases.access.CityDB;
import com.sz.china.mycityweather.luncher.logical.databases.model.City;
import com.sz.china.mycityweather.netdata.requests.NewRequestManager;
import com.sz.china.mycityweather.util.AppHelper;
import com.sz.china.mycityweather.util.AsyncImageLoader;
import com.sz.china.mycityweather.util.DeviceInfo;
import com.sz.china.mycityweather.util.LocationUtil;
import com.sz.china.mycityweather.util.LogUtil;
import com.sz.china.mycityweather.util.NetUtil;
import com.sz.china.mycityweather.util.PxUtil;
import com.sz.china.mycityweather.util.ToastHelper;
import com.sz.china.mycityweather.util.Util;
import com.sz.china.mycityweather.util.disklrucache.VolleyTool;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.sql.SQLException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拖动gridview排序适配器
 */
public class DragAdapter extends BaseAdapter {
    private static final String TAG = "DragAdapter";
    /**
     * The last city view bound while its delete button was shown; setCityDeleteViewGong reads it
     * to hide that button.
     */
    public View convertView2;
    private boolean isItemShow = false;
    private Context context;
    private boolean isChanged = false;
    /**
     * 列表数据
     */
    private List<City> myDataList;
    boolean isVisible = true;
    /**
     * 要删除的position
     */
    public int remove_position = -1;
    /**
     * Stored by setVisibleNumber; starts at -1.
     */
    public int isVisibleNumber = -1;
    /**
     * Records the drop target of the most recent exchange call.
     */
    private int holdPosition;
    private TextView item_text;
    /**
     * Default cell background, used when a city has no usable background path or its image cannot
     * be loaded.
     */
    private BitmapDrawable weatherDrawable;

    public DragAdapter(Context context, List<City> myDataList) {
        super();
        this.context = context;
        this.myDataList = myDataList;
        // Decoded once here so every cell without its own background shares this drawable.
        weatherDrawable = new BitmapDrawable(context.getResources(), Util.readBitmap(context, R.mipmap.be_in_common_use_daytime));
    }

    public void setDataList(List<City> myDataList) {
        this.myDataList = myDataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One extra slot is added for the add-city entry: with 3 cities the count is 4 and
        // position 3 is that entry. A null list gives 0, so no add entry is shown either.
        return myDataList == null ? 0 : (myDataList.size() + 1);
    }

    @Override
    public City getItem(int position) {
        // Returns null for an empty list; otherwise the position must be below the list size.
        if (myDataList == null || myDataList.size() == 0)
            return null;
        return myDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and the recycled convertView is ignored, so each
        // bind starts from the layout defaults.
        final View convertView_new = LayoutInflater.from(context).inflate(R.layout.mycity_rom_img, null);
        MyViewHolderNew myViewHolder = MyViewHolderNew.getHolder(convertView_new);
        AbsListView.LayoutParams l = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, PxUtil.dip2px(72f));
        convertView_new.setLayoutParams(l);
        // 最后一项是添加城市的入口
        if (position == myDataList.size()) {
            // Only the trailing add-city cell gets this listener. It opens CityAddActivity unless
            // 10 cities are already saved, in which case it shows a toast.
            myViewHolder.city_item_rl_child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (myDataList.size() >= 10) {
                        ToastHelper.showInfo("城市添加已上限", false);
                    } else {
                        Intent intent = new Intent(context, CityAddActivity.class);
                        context.startActivity(intent);
                        if (context instanceof Activity) {
                            ((Activity) context).overridePendingTransition(R.anim.push_button_in, R.anim.not_anim);
                        }
                    }
                }
            });
        }
        // The add-city cell needs no city data, so binding stops here for it.
        if (position >= myDataList.size()) {
            return (convertView_new);
        }
        item_text = (TextView) convertView_new.findViewById(R.id.tvName);
        final City item = getItem(position);
        // The city id is used as the view tag, so a cell can be matched back to its city.
        convertView_new.setTag(item.cityId);
        //如果下标等于 Util.onLongClickTag。则显示 x 。否则隐藏。
        if (Util.onLongClickTag != -1) {
            if (Util.onLongClickTag == position) {
                myViewHolder.cityDelete.setVisibility(View.VISIBLE);
                // Remembered so a later setCityDeleteViewGong call can hide this X directly.
                convertView2 = convertView_new;
            } else {
                myViewHolder.cityDelete.setVisibility(View.GONE);
            }
        } else {
            myViewHolder.cityDelete.setVisibility(View.GONE);
        }
        LocationUtil.isGpsSetOn();
        try {
            JSONObject jsonObject = NewRequestManager.getInstance().getLocation();
            //省级市级名称
            String p = "";
            String s = "";
            // If the location JSON lacks this key, the catch below skips all of the marker logic
            // for this bind.
            p = jsonObject.getString("pcity");
            // pcity is "" until the first location fix
            s = p.isEmpty() ? p : p.substring(0, p.length() - 1);
            //定位城市增加标记
            if (item.cityId.equals(WeatherApplication.cityNumbers)) {
                if (item.cityName.equals(s)) {
                }
                // The city matching WeatherApplication.cityNumbers gets "(定位)" appended. The
                // indexOf check stops the marker from stacking when the same City object is bound
                // again. Because the name is changed on the shared list item, the marker stays
                // until deleteKuohao strips it.
                if (item.cityName.indexOf("定位") == -1) {
                    item.cityName = item.cityName + "(定位)";
                }
            }
            //首页城市增加标记
            else {
                // Other cities flagged isManual get "(首页)" appended once, with the same repeat
                // guard as above.
                if (item.isManual) {
                    boolean isHome = (item.cityName.indexOf("首页") == -1) ? false : true;
                    if (!isHome) {
                        item.cityName = item.cityName + "(首页)";
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (position < myDataList.size()) {
            myViewHolder.tvTemperature.setText(item.maxT);
            String wtype = item.wtype;
            // The icon path is used only when it looks like a file path, that is, when it contains
            // both a slash and a dot.
            if (!TextUtils.isEmpty(wtype) && wtype.contains("/") && wtype.contains(".")) {
                StringBuffer stringBuffer = new StringBuffer();
                final File file;
                int lastIndexOf = wtype.lastIndexOf("/");
                // The cache file name is "type_" plus the part after the last slash; for example,
                // "a/b/x.png" becomes "type_x.png".
                stringBuffer.append("type_").append(wtype.substring(lastIndexOf + 1));
                final String filePaht = stringBuffer.toString();
                try {
                    String dir = AppHelper.getCacheDir(AsyncImageLoader.ImageType.WTYPE);
                    file = new File(dir + filePaht);
                    if (file.exists()) {
                        // Cached icons are decoded within device-screen bounds. A file that
                        // decodes to null or to a zero-sized bitmap is deleted, so a later bind
                        // finds no file and downloads it again.
                        Bitmap bitmap = Util.getBitmapFromFile(file, DeviceInfo.width, DeviceInfo.height);
                        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                            myViewHolder.ivWeather.setImageBitmap(bitmap);
                        } else {
                            file.delete();
                        }
                    } else {
                        if (NetUtil.isNetworkAvailable()) {
                            final StringBuffer imgUrlSb = new StringBuffer();
                            imgUrlSb.append("http://weather-app.example/").append("webcache/appimagesnew/").append(item.wtype);
                            // The request resolves the icon path against the image server. On
                            // success it sets the icon on this cell's holder and writes the bitmap
                            // to the same cached name, so later binds read it from disk.
                            ImageRequest weatherTypeRequest = new ImageRequest(imgUrlSb.toString(), new Response.Listener<Bitmap>() {
                                @Override
                                public void onResponse(Bitmap bitmap) {
                                    try {
                                        if (!bitmap.isRecycled()) {
                                            myViewHolder.ivWeather.setImageBitmap(bitmap);
                                            Util.savePicture(bitmap, AppHelper.getCacheDir(AsyncImageLoader.ImageType.WTYPE) + filePaht);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 0, 0, Bitmap.Config.ARGB_8888, null);
                            // Volley's own cache is turned off, since the bitmap is stored in the
                            // WTYPE cache directory instead.
                            weatherTypeRequest.setShouldCache(false);
                            VolleyTool.getInstance(context).getmRequestQueue().add(weatherTypeRequest);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String wnownew = item.wnownew;
            if (!TextUtils.isEmpty(wnownew) && wnownew.contains("/") && wnownew.contains(".")) {
                // Backgrounds load off the UI thread. The task is given this cell's child layout,
                // so the result lands on the view being bound here.
                new MyAsyncTask(myViewHolder.city_item_rl_child).execute(wnownew);
            } else {
                myViewHolder.city_item_rl_child.setBackgroundDrawable(weatherDrawable);
            }
        }

        myViewHolder.cityDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The last remaining city cannot be deleted; a toast is shown instead.
                if (myDataList.size() == 1) {
                    ToastHelper.showInfo("您至少要保留一个收藏的城市哦", false);
                } else {
                    // The city is removed from the database before the list. Both long-click flags
                    // are then reset, so no cell shows a delete X after the refresh.
                    CityDB.getInstance().delCity(myDataList.get(position).cityId);
                    myDataList.remove(myDataList.get(position));
                    Util.onLongClickTag = -1;
                    Util.isOnclickLong = -1;
                    notifyDataSetChanged();
                }
            }
        });
        // Written last, so the text includes any marker appended above.
        item_text.setText(item.cityName);
        return convertView_new;
    }

    /**
     * 显示放下的ITEM
     *
     */
    public void setShowDropItem(boolean show) {
        this.isItemShow = show;
    }

    public void setVisibleNumber(int isVisibleNumber) {
        this.isVisibleNumber = isVisibleNumber;
    }

    public void addItem(City channel) {
        this.myDataList.add(channel);
        notifyDataSetChanged();
    }

    public void setCityDeleteViewGong(int position) {
        // If a cell with its X shown has been bound, that X is hidden. Otherwise the position is
        // stored as the long-click tag, so the next getView shows the X there.
        MyViewHolderNew myViewHolder = convertView2 == null ? null : MyViewHolderNew.getHolder(convertView2);
        if (myViewHolder != null) {
            myViewHolder.cityDelete.setVisibility(View.GONE);
        } else {
            Util.onLongClickTag = position;
        }
    }

    /**
     * 交换拖动的城市位置，并把新的顺序保存到数据库
     * @param dragPosition
     * @param dropPosition
     */
    public void exchange(int dragPosition, final int dropPosition) {
        LogUtil.d(CityDB.class, "拖动变更频道排序 ");
        // Stored before the list is changed.
        holdPosition = dropPosition;

        final City dragItem = getItem(dragPosition);
        // The item is inserted at its new place first and the old entry is removed after. Moving
        // down, from 0 to 2 in [A,B,C,D], inserts at 3 to give [A,B,C,A,D], then removes index 0
        // to give [B,C,A,D].
        if (dragPosition < dropPosition) {
            myDataList.add(dropPosition + 1, dragItem);
            myDataList.remove(dragPosition);
        } else {
            // Moving up, from 3 to 1 in [A,B,C,D], inserts at 1 to give [A,D,B,C,D]. The old copy
            // has shifted one place right, so index 4 is removed, giving [A,D,B,C].
            myDataList.add(dropPosition, dragItem);
            myDataList.remove(dragPosition + 1);
        }
        isChanged = true;
        // The delete-mode highlight follows the moved item to its new position.
        Util.onLongClickTag=dropPosition;
        notifyDataSetChanged();
        int size = myDataList.size();
        // Every city, not only the moved one, gets its list index as order, so the stored order
        // matches the list from 0 to size-1. A failed save is logged, and the loop goes on to the
        // remaining cities.
        for (int i = 0; i < size; i++){
            City city = myDataList.get(i);
            city.order = i;
            // Markers are stripped before saving, so the stored name has none; getView appends
            // them again when it binds the cell.
            deleteKuohao(city);
            //保存到数据库（给order赋值）
            try {
                WeatherApplication.instance.getHelper().getCityDao().createOrUpdate(city);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            LogUtil.d(CityDB.class, "updateCityIndexManual " + i + " " + city.cityName);
        }
    }

    /**
     * 去掉城市名称上的(定位)、(首页)标记。
     * @param city
     */
    private void deleteKuohao(City city) {
        if (city.cityName.contains("(定位)")) {
            city.cityName = city.cityName.replace("(定位)","");
        }
        if (city.cityName.contains("(首页)")) {
            city.cityName = city.cityName.replace("(首页)","");
        }
    }

    /**
     * 获取城市列表
     *
     */
    public List<City> getChannnelLst() {
        return myDataList;
    }

    public void setRemove(int position) {
        remove_position = position;
        notifyDataSetChanged();
    }

    public void remove() {
        // Uses the index stored by setRemove, then resets it to -1, so setRemove must be called
        // first.
        myDataList.remove(remove_position);
        remove_position = -1;
        notifyDataSetChanged();
    }

    /**
     * Unlike setDataList, this does not refresh the grid; the caller has to call
     * notifyDataSetChanged itself.
     */
    public void setListDate(List<City> list) {
        myDataList = list;
    }

    public boolean isVisible() {

        return isVisible;
    }

    /**
     * 设置可见标记
     *
     * @param visible
     */
    public void setVisible(boolean visible) {
        this.isVisible = visible;
    }

    static class MyViewHolderNew {
        RelativeLayout city_item_rl;
        RelativeLayout city_item_rl_child;
        TextView tvName;
        TextView tvTemperature;
        ImageView ivWeather;
        ImageView cityDelete;

        /**
         * Looks up every child view on each call; no holder is cached on the view itself.
         */
        public static MyViewHolderNew getHolder(View convertView) {
            MyViewHolderNew myViewHolder = new MyViewHolderNew();
            myViewHolder.city_item_rl = (RelativeLayout) convertView.findViewById(R.id.city_item_rl);
            myViewHolder.city_item_rl_child = (RelativeLayout) convertView.findViewById(R.id.city_item_rl_child);
            myViewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            myViewHolder.tvTemperature = (TextView) convertView.findViewById(R.id.tvCityT);
            myViewHolder.ivWeather = (ImageView) convertView.findViewById(R.id.ivWeather);
            myViewHolder.cityDelete = (ImageView) convertView.findViewById(R.id.cityDelete);
            return myViewHolder;
        }
    }

    /**
     * Loads a city background image by path on a background thread and applies it in
     * onPostExecute, with weatherDrawable as the fallback.
     */
    class MyAsyncTask extends AsyncTask<String, Integer, Bitmap> {

        private RelativeLayout rl;

        public MyAsyncTask(RelativeLayout rl){
            this.rl = rl;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            String imgurl = params[0];
            int lastIndexOf = imgurl.lastIndexOf("/");
            // The cache file name is the part of the path after its last slash.
            String og_wnownew = imgurl.substring(lastIndexOf + 1);
            BufferedInputStream bis = null;
            FileOutputStream fos = null;

            File f = null;
            Bitmap pngbitmap = null;
            String png_path = null;
            try {
                // If the CITY cache directory cannot be resolved, the file stays null, and the
                // task goes straight to the network branch.
                png_path = AppHelper.getCacheDir(AsyncImageLoader.ImageType.CITY);
                f = new File(png_path + og_wnownew);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (f != null && f.exists()) {
                // Cached backgrounds are decoded within 800x800 bounds. An unusable file is
                // deleted, so the cell falls back to the default background and a later bind
                // downloads the image again.
                pngbitmap = Util.getBitmapFromFile(f, 800, 800);
                if (pngbitmap != null && pngbitmap.getWidth() > 0 && pngbitmap.getHeight() > 0) {
                    // 缓存图片可用
                } else {
                    f.delete();
                }
            } else {
                // With no network and no cache, the result stays null and the default background
                // is used.
                if (NetUtil.isNetworkAvailable()) {
                StringBuffer imgUrlSb = new StringBuffer();
                imgUrlSb.append("http://weather-app.example/").append("webcache/appimagesnew/").append(imgurl);
                URL myFileURL;
                try {
                    myFileURL = new URL(imgUrlSb.toString());
                    // The response is copied to the cache file in 1024-byte chunks, then decoded
                    // from that file within device-screen bounds, so the saved file and the shown
                    // image are the same.
                    bis = new BufferedInputStream((InputStream) myFileURL.getContent(), 1024);
                    fos = new FileOutputStream(png_path + og_wnownew);
                    byte[] bs = new byte[1024];
                    int len;
                    while ((len = bis.read(bs)) != -1) {
                        fos.write(bs, 0, len);
                        fos.flush();
                    }
                    // Any failure while fetching, writing or decoding is caught and logged,
                    // leaving the result null.
                    pngbitmap = Util.getBitmapFromFile(f, DeviceInfo.width, DeviceInfo.height);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The input and output streams are closed separately, so a failure closing one
                    // still lets the other close.
                    try {
                        if (bis != null)
                            bis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                }
            }
            return pngbitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Runs on the UI thread. It sets the decoded bitmap as the background, or the shared
            // default when loading gave nothing.
            if (bitmap != null) {
                rl.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
            } else {
                rl.setBackgroundDrawable(weatherDrawable);
            }
        }
    }

}
