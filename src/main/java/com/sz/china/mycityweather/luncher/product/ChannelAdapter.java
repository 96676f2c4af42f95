/*
 * Shows product entries as cells with a remote icon and a name, and opens an entry's web page in
 * WebViewActivity when it is tapped outside edit mode. A tap builds a query on the entry URL. The
 * query holds a URL-encoded JSON payload with screen size, the last map location or a fixed
 * fallback, the first saved city id and the full city id list, followed by the device type, a
 * stored user value and the coordinates. A long press turns on edit mode and hands the holder to
 * the registered OnStartDragListener, and after that every move touch does the same. itemMoved
 * reorders the list and saves all of it through NationwideProductKeep.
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
import com.sz.china.mycityweather.util.keeprt.NationwideProductKeep;
import com.sz.china.mycityweather.util.keeprt.UserKeep;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChannelAdapter extends RecyclerView.Adapter<ViewHolder> implements IItemHelper {
    /**
     * The constructor replaces this empty list with the caller's list, so itemMoved reorders the
     * caller's own list in place.
     */
    private List<ProductsBean.DataDTO> mDatas = new ArrayList<>();
    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Starts false, so taps open pages. A long press or updateEdit changes it. While it is true,
     * taps do nothing and move touches start drags.
     */
    private boolean isEdit = false;
    private RecyclerView mRecyclerView;
    private OnStartDragListener onStartDragListener;
    /**
     * The context passed to the constructor, cast. A context that is not an Activity makes the
     * constructor throw ClassCastException.
     */
    private Activity activity;

    /**
     * Every position returns the same type, so all cells share one layout and any holder can be
     * recycled for any entry.
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    public ChannelAdapter(Context context, List<ProductsBean.DataDTO> mDatas, RecyclerView mRecyclerView) {
        super();
        this.mContext = context;
        this.mDatas = mDatas;
        mInflater = LayoutInflater.from(context);
        this.mRecyclerView = mRecyclerView;
        this.activity = (Activity) context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with the parent but not attached to it, so it takes the parent's
        // layout params and RecyclerView can add it itself.
        View view = mInflater.inflate(R.layout.item_weather_product, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    /**
     * Only sets the flag, with no rebind or notify. The listeners read isEdit when an event
     * arrives, so the change applies from the next tap or touch.
     */
    public void updateEdit(boolean editable) {
        isEdit = editable;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The icon is made visible again on every bind, so a recycled holder does not keep an
        // earlier visibility.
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
        // The listener reads holder.getAdapterPosition() when the tap happens, not the bound
        // position, so after drags it opens the entry now in that cell. A position of -1 throws,
        // and the generic catch below absorbs it.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (!isEdit) {
                        StringBuilder url = new StringBuilder(mDatas.get(holder.getAdapterPosition()).getUrl());
                        LatLng recentLatLng = BaiduMapManager.getInstance().getRecentLatLng();
                        double lat;
                        double lon;
                        // With no known location, the fixed fallback pair is used in both the JSON
                        // payload and the plain lon and lat query parameters.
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
                        // The first id is used whenever it is non-empty. "x,y" and a lone "x"
                        // both give "x", and an empty list keeps the default.
                        if (c.length > 0 && c[0].length() > 0) {
                            id = c[0];
                        }
                        JSONObject jo = new JSONObject();
                        JSONObject json = new JSONObject();
                        json.put("w", "" + DeviceInfo.width);
                        json.put("h", "" + DeviceInfo.height);
                        json.put("lat", "" + lat);
                        // Sends the PROVINCE ordinal plus one, so this value changes if the
                        // RadarSelectType constants are reordered.
                        json.put("type", "" + (RadarSelectType.PROVINCE.ordinal() + 1));
                        json.put("lon", "" + lon);
                        json.put("cityid", "" + id);
                        json.put("isauto", "0");
                        json.put("cityids", cityids);
                        json.put("cityids", cityids);
                        // Both objects are passed to NetRequestSender before json is nested under
                        // "Param", so any fields those calls add are included in the encoded data.
                        NetRequestSender.getLocateCityAddress(json);
                        NetRequestSender.getJosnData(jo);
                        jo.put("Param", json);

                        // Only the JSON is URL-encoded as UTF-8. The type, uid, lon and lat values
                        // are appended as they are.
                        url.append("?data=" + URLEncoder.encode(jo.toString(), "UTF-8")).append("&type=" + DeviceInfo.type).append("&uid=").append(UserKeep.readLocation(mContext)).append("&lon=").append("" + lon).append("&lat=").append("" + lat);
                        Log.i("cccccc", url.toString());
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra("url", url.toString());
                        intent.putExtra("title", mDatas.get(holder.getAdapterPosition()).getName());
                        activity.startActivity(intent);
                        // The transition animation is set right after startActivity, so it applies
                        // to this launch.
                        activity.overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
                    }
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
                // getChildCount counts only attached child views. Off-screen holders get their
                // icon visibility from the next bind.
                int index = mRecyclerView.getChildCount();
                for (int i = 0; i < index; i++) {
                    ImageView imageView = (ImageView) mRecyclerView.getChildAt(i).findViewById(R.id.iwp_image);
                    if (imageView != null) {
                        imageView.setVisibility(View.VISIBLE);
                    }
                }
                isEdit = true;
                if (onStartDragListener != null) {
                    onStartDragListener.startDrag(holder);
                }
                // Returning true consumes the long press, so the click listener does not also fire
                // for it.
                return true;
            }
        });
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Each move event in edit mode calls startDrag again. Returning false leaves the
                // event for the view's click and long-click handling.
                if (isEdit && event.getAction() == MotionEvent.ACTION_MOVE) {

                    if (onStartDragListener != null) {
                        onStartDragListener.startDrag(holder);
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
     * Removes the entry, then inserts it at toPosition. Moving 0 to 2 in [A,B,C,D] gives [B,C,D]
     * and then [B,C,A,D]. Both indices must be in range, and the new order is saved after the move
     * animation is posted.
     */
    public void itemMoved(int fromPosition, int toPosition) {
        ProductsBean.DataDTO prev = mDatas.get(fromPosition);
        mDatas.remove(fromPosition);
        mDatas.add(toPosition, prev);
        notifyItemMoved(fromPosition, toPosition);
        cacheData();
    }

    /**
     * Serializes the whole current list with fastjson, so the saved copy always has the latest
     * order.
     */
    private void cacheData() {
        NationwideProductKeep.saveLocation(mContext, JSON.toJSONString(mDatas));
    }

    public void itemDismiss(int position) {
    }

    public void setOnStartDragListener(OnStartDragListener onStartDragListener) {
        this.onStartDragListener = onStartDragListener;
    }

    /**
     * Receives the holder to drag on a long press and on move touches in edit mode.
     */
    public interface OnStartDragListener {

        void startDrag(RecyclerView.ViewHolder holder);
    }
}
