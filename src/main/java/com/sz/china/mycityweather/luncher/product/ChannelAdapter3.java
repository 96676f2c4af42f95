/*
 * Shows a draggable grid of weather product entries split into two sections, each headed by a
 * title row, and lets the user move entries between sections or reorder them in edit mode. The
 * flat list mDatas drives the RecyclerView, while mMyChannel and otherChanne hold the two
 * sections. move and itemMoved keep all three lists in step by rebuilding one side from the other,
 * and both save the sections as JSON through ShenzhenProductKeep and OtherProductKeep. Outside
 * edit mode a tap builds a query URL from location and city data and opens it in WebViewActivity.
 * Drag gestures are handed to the registered OnStartDragListener, and drag results arrive through
 * the IItemHelper callbacks.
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
import com.sz.china.mycityweather.util.keeprt.OtherProductKeep;
import com.sz.china.mycityweather.util.keeprt.ShenzhenProductKeep;
import com.sz.china.mycityweather.util.keeprt.UserKeep;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 频道管理适配器
 * 可以拖拽的自定义RecyclerView.Adapter
 * 拖拽移动的处理主要是在RecyclerView.Adapter里面进行的，ItemTouchHelper.Callback仅仅是监听
 *
 */
public class ChannelAdapter3 extends RecyclerView.Adapter<ViewHolder> implements IItemHelper {

    /**
     * The flat list the adapter displays. After notifyData has run it holds the first title, the
     * first-section items, the second title and then the second-section items. The constructor
     * stores the caller's list itself, so the caller sees every change made here.
     */
    private List<ProductsBean.DataDTO> mDatas = new ArrayList<>();
    private final Context mContext;
    private final LayoutInflater mInflater;
    private RecyclerView mRecyclerView;
    private boolean isEdit = false;
    private boolean subscript = false;
    /**
     * Items of the second section. The list is empty until updateEdit supplies one, and that
     * method replaces it with the given list rather than copying it.
     */
    List<ProductsBean.DataDTO> otherChanne = new ArrayList<>();
    /**
     * Items of the first section. Adapter position p maps to index p - 1 here because the first
     * title row occupies position 0.
     */
    List<ProductsBean.DataDTO> mMyChannel = new ArrayList<>();


    //View类型
    public static final int CHANNEL_TITLE = 1;//频道标题
    /**
     * These values match what getItemViewType returns, so onCreateViewHolder inflates the title
     * layout only for type 1 and the product layout for every other type.
     */
    public static final int MY_CHANNEL = 2;//我的频道
    public static final int OTHER_CHANNEL = 3;//其他频道
    /**
     * Set by casting the context in the constructor, so the adapter must be built with an Activity
     * or the cast throws ClassCastException.
     */
    private Activity activity;


    public ChannelAdapter3(Context context, List<ProductsBean.DataDTO> datas, RecyclerView recycleView) {
        mContext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(mContext);
        mRecyclerView = recycleView;
        activity = (Activity) mContext;
        // Fills the first section from entries with no type or with type 2. Type 1 titles and all
        // other types are skipped, so the second section stays empty here.
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).getTypeView() == null) {
                mMyChannel.add(mDatas.get(i));
            } else {
                if (mDatas.get(i).getTypeView() == 2) {
                    mMyChannel.add(mDatas.get(i));
                }
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == CHANNEL_TITLE) {
            view = mInflater.inflate(R.layout.channel_title, parent, false);
        } else {
            view = mInflater.inflate(R.layout.item_weather_product2, parent, false);
        }

        return new ViewHolder(view);
    }

    /**
     * Switches edit mode and, when the list is non-null, takes it as the second section. Nothing
     * is redrawn here, so the caller must notify the adapter for the new mode to show.
     */
    public void updateEdit(boolean isEdit, List<ProductsBean.DataDTO> something) {
        this.isEdit = isEdit;
        if (something != null) {
            otherChanne = something;
        }

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        View viewRight = holder.getView(R.id.iwp_view_spacing_right);
        View viewTop = holder.getView(R.id.iwp_view_spacing_top);
        View viewBottom = holder.getView(R.id.iwp_view_spacing_bottom);

        /**edit*/
        if (isEdit && position <= mDatas.size()) {
            ImageView edit = holder.getView(R.id.img_edit);
            if (edit != null) {
                viewRight.setVisibility(View.VISIBLE);
                viewTop.setVisibility(View.VISIBLE);
                viewBottom.setVisibility(View.VISIBLE);
                // Entries flagged edit get the add icon and the rest get the delete icon. These
                // are the flags that move and notifyDataV2 assign to the second and first
                // sections.
                if (mDatas.get(position).getEdit()) {
                    GlideUtils.glides(mContext, R.mipmap.icon_add, edit);
                } else {
                    GlideUtils.glides(mContext, R.mipmap.icon_delete, edit);
                }
                edit.setVisibility(View.VISIBLE);
            }
        } else {
            // Outside edit mode the icon and the three spacing views are hidden. The spacing views
            // are only touched when the edit icon exists in this layout.
            ImageView edit = holder.getView(R.id.img_edit);
            if (edit != null) {
                edit.setVisibility(View.GONE);
                viewRight.setVisibility(View.GONE);
                viewTop.setVisibility(View.GONE);
                viewBottom.setVisibility(View.GONE);
            }
        }

        /**image*/
        ImageView iwp_image = holder.getView(R.id.iwp_image);
        if (iwp_image != null) {
            iwp_image.setVisibility(View.VISIBLE);
            String url = mDatas.get(position).getIcon();
            // The icon field is treated as a path and appended to a fixed base address.
            url = "http://product-host.example/tips" + url;
            GlideUtils.glides(mContext, url, iwp_image);
        }

        /**text*/
        TextView iwp_text = holder.getView(R.id.iwp_text);
        if (iwp_text != null) {
            iwp_text.setText(mDatas.get(position).getName());
        }

        TextView title = holder.getView(R.id.title);
        if (title != null) {
            if (isEdit) {
                title.setText(mDatas.get(position).getName());

                // In edit mode, the title row whose name matches the first section's title shows
                // ct_text and hides ct_view, and other titles do the reverse.
                if ("深圳地区气象产品".equals(mDatas.get(position).getName())) {
                    holder.getView(R.id.ct_view).setVisibility(View.GONE);
                    ((TextView) holder.getView(R.id.ct_text)).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.ct_view).setVisibility(View.VISIBLE);
                    ((TextView) holder.getView(R.id.ct_text)).setVisibility(View.GONE);
                }

            } else {
                title.setText(mDatas.get(position).getName());
                ((TextView) holder.getView(R.id.ct_text)).setVisibility(View.GONE);

            }
        }

        /**buttonReCompose */
        LinearLayout buttonReCompose = holder.getView(R.id.tflj);//获取组建线性布局
        // Listeners are rebound on every bind and read holder.getAdapterPosition() when the event
        // fires, so they follow the item after moves instead of using the position it was bound
        // at.
        if (buttonReCompose != null) {
            buttonReCompose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (isEdit) {
                            // In edit mode a tap moves the entry to the other section instead of
                            // opening it.
                            move(holder.getAdapterPosition());
                        } else {
                            StringBuilder builder = new StringBuilder(mDatas.get(holder.getAdapterPosition()).getUrl());

                            // Without a recent location, the fixed fallback coordinates below are
                            // sent.
                            LatLng latLng = BaiduMapManager.getInstance().getRecentLatLng();
                            double lat = 22.538409558116886;
                            double lon = 114.0065100045876;
                            if (latLng != null) {
                                lat = latLng.latitude;
                                lon = latLng.longitude;
                            }

                            String cityid = CityIds.shenzhen;
                            String cityids = CityDB.getInstance().getCityIds();
                            // For example, "a,b" splits into ["a","b"] and cityid becomes "a". An
                            // empty string splits into one empty element, which the check below
                            // rejects.
                            String[] cid = cityids.split(",");
                            // The first id is used when the list has at least one entry. An
                            // empty list keeps the fallback.
                            if (cid.length > 0 && !cid[0].isEmpty()) {
                                cityid = cid[0];
                            }
                            JSONObject data = new JSONObject();// 数据对象
                            JSONObject params = new JSONObject();// 数据对象
                            params.put("w", "" + DeviceInfo.width);
                            params.put("h", "" + DeviceInfo.height);
                            params.put("lat", "" + lat);
                            // The value sent is the enum ordinal plus one, so reordering
                            // RadarSelectType changes what is sent.
                            params.put("type", "" + (RadarSelectType.PROVINCE.ordinal() + 1));
                            params.put("lon", "" + lon);
                            params.put("cityid", "" + cityid);
                            params.put("isauto", "0");
                            params.put("cityids", cityids);
                            params.put("cityids", cityids);
                            // Both helpers receive their objects before "Param" is attached to
                            // data on the following lines.
                            NetRequestSender.getLocateCityAddress(params);
                            NetRequestSender.getJosnData(data);
                            data.put("Param", params);
                            // The query string carries data as URL-encoded JSON, followed by type,
                            // uid, lon and lat, which are not encoded.
                            builder.append("?data=" + URLEncoder.encode(data.toString(), "UTF-8")).append("&type=" + DeviceInfo.type).
                                    append("&uid=").append(UserKeep.readLocation(mContext)).append("&lon=").append("" + lon).append("&lat=").append("" + lat);

                            Log.i("cccccc", builder.toString());
                            Intent it = new Intent(activity, WebViewActivity.class);
                            it.putExtra("url", builder.toString());
                            it.putExtra("title", mDatas.get(holder.getAdapterPosition()).getName());
                            activity.startActivity(it);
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
            buttonReCompose.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (isEdit) {
                        // A long press in edit mode makes the image of each attached child
                        // visible, then hands this holder to the drag listener. Returning true
                        // consumes the press so no click follows.
                        int childCount = mRecyclerView.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            View view = mRecyclerView.getChildAt(i);
                            ImageView image = (ImageView) view.findViewById(R.id.iwp_image);
                            if (image != null) {
                                image.setVisibility(View.VISIBLE);
                            }
                        }
                        if (onStartDragListener != null) { //RecyclerView只是负责处理监听，具体的拖拽处理交给了ItemTouchHelper
                            onStartDragListener.startDrag2(holder);
                        }
                    }
                    return true;
                }
            });
            // A move gesture in edit mode also starts a drag. Returning false lets the item still
            // receive its click and long-click events.
            holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (isEdit) {
                        if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            if (onStartDragListener != null) { //RecyclerView只是负责处理监听，具体的拖拽处理交给了ItemTouchHelper
                                onStartDragListener.startDrag2(holder);
                            }
                        }
                    }
                    return false;
                }
            });
        }

    }

    /**
     * Maps an adapter position to a section using the layout that notifyData builds. With 3
     * first-section items, positions 1 to 3 are first-section entries at index p - 1, and position
     * 6 is second-section index 6 - 2 - 3 = 1. An entry taken from the first section goes to the
     * front of the second with edit set to true. One taken from the second goes to the end of the
     * first with edit set to false. Both paths rebuild mDatas, save the sections and redraw
     * everything.
     */
    private void move(int p) {
        if (p > mMyChannel.size()) {
            ProductsBean.DataDTO url = otherChanne.get(p - 2 - mMyChannel.size());
            otherChanne.remove(url);
            url.setTypeView(2);
            url.setEdit(false);
            mMyChannel.add(url);
            notifyData();
            notifyDataSetChanged();

        } else if (p > 0 && p <= mMyChannel.size()) {
            ProductsBean.DataDTO url2 = mMyChannel.get(p - 1);
            mMyChannel.remove(url2);

            url2.setTypeView(3);
            url2.setEdit(true);
            otherChanne.add(0, url2);
            notifyData();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {

        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A missing type is written back as 2, so untyped entries become first-section items. Any
        // value other than 1 or 2 is treated as 3.
        if (mDatas.get(position).getTypeView() == null) {
            mDatas.get(position).setTypeView(2);
            return 2;
        } else {
            if (mDatas.get(position).getTypeView() == 1) {
                return 1;
            } else if (mDatas.get(position).getTypeView() == 2) {
                return 2;
            } else {
                return 3;
            }
        }

    }

    /**
     * Called during a drag. The bean is moved within mDatas and only that single move is
     * announced. Both sections are then re-derived from the title rows, so the saved order matches
     * the screen.
     */
    @Override
    public void itemMoved(int fromPosition, int toPosition) {
        //交换bean
        ProductsBean.DataDTO fromBean = mDatas.get(fromPosition);
        mDatas.remove(fromPosition);
        mDatas.add(toPosition, fromBean);
        notifyItemMoved(fromPosition, toPosition);
        // 按标题重新拆分我的频道和其他频道并保存
        notifyDataV2();


    }


    /**
     * Saves both sections, then rebuilds mDatas with a new type 1 title row before each section.
     * The saved lists are the sections themselves, so clearing mDatas first loses nothing.
     */
    private void notifyData() {
        mDatas.clear();
        ShenzhenProductKeep.saveLocation(mContext, JSON.toJSONString(mMyChannel));
        OtherProductKeep.saveLocation(mContext, JSON.toJSONString(otherChanne));
        mDatas.add(new ProductsBean.DataDTO("深圳地区气象产品", 1));
        mDatas.addAll(mMyChannel);
        mDatas.add(new ProductsBean.DataDTO("更多产品", 1));
        mDatas.addAll(otherChanne);

    }
    /**
     * Walks mDatas and assigns each entry to the section of the last title seen, resetting its
     * type and edit flag to that section's values. Entries before the first title are left out of
     * both sections. Titles are recognised by name, so a product with a title's name would be
     * taken as a title.
     */
    private void notifyDataV2() {
        mMyChannel.clear();
        otherChanne.clear();
        int type=0;
        for (ProductsBean.DataDTO datum : mDatas) {
            if ("深圳地区气象产品".equals(datum.getName())){
                type=1;
                continue;
            }
            if("更多产品".equals(datum.getName())){
                type=2;
                continue;
            }
            if(type==1){
                datum.setTypeView(2);
                datum.setEdit(false);
                mMyChannel.add(datum);
            }else if(type==2){
                datum.setTypeView(3);
                datum.setEdit(true);
                otherChanne.add(datum);
            }

        }
        ShenzhenProductKeep.saveLocation(mContext, JSON.toJSONString(mMyChannel));
        OtherProductKeep.saveLocation(mContext, JSON.toJSONString(otherChanne));

    }

    @Override
    public void itemDismiss(int position) {


    }


    //设置拖拽开始监听器
    private OnStartDragListener onStartDragListener;

    /**
     * Until a listener is set, long presses and move gestures in edit mode start no drag.
     */
    public void setOnStartDragListener(OnStartDragListener onStartDragListener) {
        this.onStartDragListener = onStartDragListener;
    }

    //使Item具有在软件长按松手拖动的功能
    public interface OnStartDragListener {
        /**
         * Receives the holder whose gesture should begin a drag.
         */
        void startDrag2(RecyclerView.ViewHolder holder);
    }

}
