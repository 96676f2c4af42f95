/*
 * Shows product entries as icon-and-name cells, and each tap opens the entry's web page in
 * WebViewActivity, whatever the edit state. The page URL gets the same query as the other product
 * list. That query is a URL-encoded JSON payload of screen size, last map location or a fixed
 * fallback, first city id and city id list, plus device type, a stored user value and the
 * coordinates. Edit mode starts on and nothing here turns it off, so move touches start drags
 * through OnStartDragListener.startDrag2 from the first bind, and long presses do too. itemMoved
 * reorders the list and saves it through ShenzhenProductKeep.
 */
package com.sz.china.mycityweather.luncher.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.baidu.mapapi.model.LatLng;
import com.sz.china.mycityweather.constant.CityIds;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.baidumap.BaiduMapManager;
import com.sz.china.mycityweather.luncher.WebViewActivity;
import com.sz.china.mycityweather.luncher.logical.databases.access.CityDB;
import com.sz.china.mycityweather.model.enums.RadarSelectType;
import com.sz.china.mycityweather.netdata.NetRequestSender;
import com.sz.china.mycityweather.util.DeviceInfo;
import com.sz.china.mycityweather.util.GlideUtils;
import com.sz.china.mycityweather.util.bean.ProductsBean;
import com.sz.china.mycityweather.util.keeprt.ShenzhenProductKeep;
import com.sz.china.mycityweather.util.keeprt.UserKeep;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChannelAdapter2 extends RecyclerView.Adapter<ViewHolder> implements IItemHelper {
    /**
     * Replaced by the caller's list in the constructor, and itemMoved then reorders that shared
     * list in place.
     */
    private List<ProductsBean.DataDTO> mDatas = new ArrayList<>();
    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Starts true and is only ever set true again. It gates drag starts on move touches, not taps.
     */
    private boolean isEdit = true;
    private RecyclerView mRecyclerView;
    private OnStartDragListener onStartDragListener;
    /**
     * The cast context. The constructor throws ClassCastException for a context that is not an
     * Activity.
     */
    private Activity activity;

    /**
     * A single view type lets every holder be reused for any position.
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    public ChannelAdapter2(Context context, List<ProductsBean.DataDTO> mDatas, RecyclerView mRecyclerView) {
        super();
        this.mContext = context;
        this.mDatas = mDatas;
        mInflater = LayoutInflater.from(context);
        this.mRecyclerView = mRecyclerView;
        this.activity = (Activity) context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so RecyclerView adds the view itself.
        View view = mInflater.inflate(R.layout.item_weather_product, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Visibility is reset on each bind so a recycled holder shows its icon.
        ImageView imageView = (ImageView) holder.getView(R.id.iwp_image);
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
        }
        String icon = "http://app.weather.example/tips" + mDatas.get(position).getIcon();
        GlideUtils.glides(mContext, icon, imageView);
        TextView textView = (TextView) holder.getView(R.id.iwp_text);
        if (textView != null) {
            textView.setText(mDatas.get(position).getName());
        }
        LinearLayout linearLayout = (LinearLayout) holder.getView(R.id.tflj);
        // There is no edit check, so taps open the page even while dragging is enabled. The
        // position is read at tap time, and -1 throws into the generic catch.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    StringBuilder url = new StringBuilder(mDatas.get(holder.getAdapterPosition()).getUrl());
                    LatLng recentLatLng = BaiduMapManager.getInstance().getRecentLatLng();
                    double lat;
                    double lon;
                    // Without a recent location, the fixed fallback coordinates go into both the
                    // payload and the query.
                    if (recentLatLng == null) {
                        lat = 22.538409558116886;
                        lon = 114.0065100045876;
                    } else {
                        lat = recentLatLng.latitude;
                        lon = recentLatLng.longitude;
                    }
                    String cityids = CityDB.getInstance().getCityIds();
                    String[] c = cityids.split(",");
                    String id = CityIds.shenzhen;
                    // The first id is taken when it is not empty. "x,y" gives "x", "x" alone
                    // gives "x", and an empty list keeps the default.
                    if (c.length > 0 && c[0].length() > 0) {
                        id = c[0];
                    }
                    JSONObject jo = new JSONObject();
                    JSONObject json = new JSONObject();
                    json.put("w", "" + DeviceInfo.width);
                    json.put("h", "" + DeviceInfo.height);
                    json.put("lat", "" + lat);
                    // The type value is the PROVINCE ordinal plus one, so it depends on the
                    // declaration order of RadarSelectType.
                    json.put("type", "" + (RadarSelectType.PROVINCE.ordinal() + 1));
                    json.put("lon", "" + lon);
                    json.put("cityid", "" + id);
                    json.put("isauto", "0");
                    json.put("cityids", cityids);
                    json.put("cityids", cityids);
                    // These calls see both objects before json is nested under "Param", so any
                    // fields they add reach the encoded payload.
                    NetRequestSender.getLocateCityAddress(json);
                    NetRequestSender.getJosnData(jo);
                    jo.put("Param", json);
                    // Only the data part is encoded. The remaining parameters are appended raw.
                    url.append("?data=" + URLEncoder.encode(jo.toString(), "UTF-8")).append("&type=" + DeviceInfo.type).append("&uid=").append(UserKeep.readLocation(mContext)).append("&lon=").append("" + lon).append("&lat=").append("" + lat);
                    Log.i("cccccc", url.toString());
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("url", url.toString());
                    intent.putExtra("title", mDatas.get(holder.getAdapterPosition()).getName());
                    activity.startActivity(intent);
                    // Called right after startActivity so the animation applies to this launch.
                    activity.overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        linearLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Only attached children are visited. Detached holders are reset on their next
                // bind.
                int index = mRecyclerView.getChildCount();
                for (int i = 0; i < index; i++) {
                    ImageView imageView = (ImageView) mRecyclerView.getChildAt(i).findViewById(R.id.iwp_image);
                    if (imageView != null) {
                        imageView.setVisibility(View.VISIBLE);
                    }
                }
                isEdit = true;
                if (onStartDragListener != null) {
                    onStartDragListener.startDrag2(holder);
                }
                // Consuming the long press stops it from also firing a click.
                return true;
            }
        });
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Because isEdit is already true, any move on a cell calls startDrag2, once per
                // move event. Returning false keeps click handling working.
                if (isEdit && event.getAction() == MotionEvent.ACTION_MOVE) {

                    if (onStartDragListener != null) {
                        onStartDragListener.startDrag2(holder);
                    }
                }
                return false;
            }
        });
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Removes the entry, then inserts it at toPosition. Moving 3 to 1 in [A,B,C,D] gives [A,B,C]
     * and then [A,D,B,C]. Both indices must be valid, and the result is saved after notifying.
     */
    public void itemMoved(int fromPosition, int toPosition) {
        ProductsBean.DataDTO prev = mDatas.get(fromPosition);
        mDatas.remove(fromPosition);
        mDatas.add(toPosition, prev);
        notifyItemMoved(fromPosition, toPosition);
        cacheData();
    }

    /**
     * Saves the whole list as fastjson output, kept apart from the other list's store.
     */
    private void cacheData() {
        ShenzhenProductKeep.saveLocation(mContext, JSON.toJSONString(mDatas));
    }

    public void itemDismiss(int position) {
    }

    public void setOnStartDragListener(OnStartDragListener onStartDragListener) {
        this.onStartDragListener = onStartDragListener;
    }

    /**
     * Receives the holder to drag on long presses and on move touches.
     */
    public interface OnStartDragListener {

        void startDrag2(RecyclerView.ViewHolder holder);
    }
}
