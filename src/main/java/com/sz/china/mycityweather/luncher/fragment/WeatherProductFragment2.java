/*
 * Shows weather products in two drag-sortable four-column grids, one for items whose type is "1"
 * and one for all other items under a Shenzhen header row, and keeps each list's order as JSON in
 * local storage. On creation the stored lists are drawn at once while a version request runs in
 * the background; a first or changed version triggers a product fetch. initMenu either splits and
 * saves that fetched list on first load or merges it into the stored order. initMenu rebuilds both
 * lists, adapters and touch helpers, and onResume, onHiddenChanged and both network callbacks go
 * through it. The edit button toggles a mode that appends a "更多产品" marker row and the separately
 * stored extra Shenzhen items to the Shenzhen list; leaving the mode trims the list back to before
 * the marker.
 */
package com.sz.china.mycityweather.luncher.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.luncher.product.ChannelAdapter;
import com.sz.china.mycityweather.luncher.product.ChannelAdapter3;
import com.sz.china.mycityweather.luncher.product.ToucheCallBcak;
import com.sz.china.mycityweather.luncher.product.ToucheCallBcak2;
import com.sz.china.mycityweather.util.bean.ProductsBean;
import com.sz.china.mycityweather.util.bean.VersionBean;
import com.sz.china.mycityweather.util.keeprt.NationwideProductKeep;
import com.sz.china.mycityweather.util.keeprt.OtherProductKeep;
import com.sz.china.mycityweather.util.keeprt.ProductVersionKeep;
import com.sz.china.mycityweather.util.keeprt.ShenzhenProductKeep;
import com.sz.china.mycityweather.util.netdata.NoDialogObserver;
import com.sz.china.mycityweather.util.netdata.RetrofitClient002;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Both adapters' drag callbacks land here: ChannelAdapter calls startDrag and ChannelAdapter3
 * calls startDrag2, each routed to the touch helper of its own grid.
 */
public class WeatherProductFragment2 extends Fragment implements ChannelAdapter. OnStartDragListener,ChannelAdapter3. OnStartDragListener, View.OnClickListener {
    /**
     * Kept across onCreateView calls so the inflated layout and its lists are built only once per
     * fragment instance.
     */
    private View rootView;
    private RecyclerView     fwpRecyclerNationwide;
    private RecyclerView     fwpRecyclerShenzhen;
    private ChannelAdapter   nationwideAdapter;
    private ItemTouchHelper  nationwideTouchHelper;
    private ChannelAdapter3  shenzhenAdapter;
    private ItemTouchHelper  shenzhenTouchHelper;

    private RelativeLayout fwpRelative;
    private TextView       fwpEditText;
    private RelativeLayout fwpRelativeEdit;
    private ImageView fwpImageTitle;
    /**
     * Replaced, not just refilled, by initMenu and onClick, so an adapter built earlier may still
     * hold a previous list object.
     */
    List<ProductsBean.DataDTO> nationwideList = new ArrayList<>();
    /**
     * After initMenu this holds a header item at index 0 followed by the stored Shenzhen products;
     * in edit mode the marker and otherList items follow them.
     */
    List<ProductsBean.DataDTO> shenzhenList   = new ArrayList<>();
    //深圳主列表其他商品
    List<ProductsBean.DataDTO> otherList      = new ArrayList<>();
    /**
     * Keyed by product id and built from the stored extra list during a merge; it stays null until
     * that stored list is non-empty and is not reset to null afterwards.
     */
    Map<Integer, ProductsBean.DataDTO> otherMap = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so the cached root is detached from its old container
        // before being returned again; adding it while still attached would throw
        // IllegalStateException.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_weather_product, null);
            initView(rootView);
        } else {
            //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        //####是否隐藏了
        if (!hidden) {
            // When the fragment becomes visible again, missing stored lists mean a fresh fetch;
            // otherwise both grids are rebuilt from storage, and the label and title are put back
            // to non-edit state.
            if (TextUtils.isEmpty(NationwideProductKeep.readLocation(getActivity()))|| TextUtils.isEmpty(ShenzhenProductKeep.readLocation(getActivity()))) {
                getProductDate();
            }else{
                initMenu(null);
            }

            fwpEditText.setText("编辑");
            fwpImageTitle.setVisibility(View.VISIBLE);
            if (nationwideAdapter != null) {
                nationwideAdapter.updateEdit(false);
            }
        }
    }

    private void initView(View view) {
        fwpRecyclerNationwide = (RecyclerView) view.findViewById(R.id.fwp_recycler_nationwide);
        fwpRecyclerShenzhen = (RecyclerView) view.findViewById(R.id.fwp_recycler_shenzhen);
        fwpRelative = (RelativeLayout) view.findViewById(R.id.fwp_relative);
        fwpEditText = (TextView) view.findViewById(R.id.fwp_edit_text);
        fwpImageTitle = (ImageView) view.findViewById(R.id.fwp_image_title);


        fwpRelativeEdit = (RelativeLayout) view.findViewById(R.id.fwp_relative_edit);
        fwpRelativeEdit.setOnClickListener(this);
        if (Build.VERSION.SDK_INT >= 19) {
            int resourceId = getResources().getDimensionPixelOffset(R.dimen.screen_h_0_04);
            fwpRelative.setPadding(0, resourceId, 0, 0);
        }
        // The version request is asynchronous, so initMenu(null) below draws whatever is stored
        // right away and the response may rebuild the grids later.
        getversionDate();


        initMenu(null);
        updateShenZhenView();

    }


    private void  updateShenZhenView(){
        // Defaults to showing the Shenzhen grid when the preference has never been set.
        Boolean flag = SharedPreferenceUtils.getBoolean("KEY_SHOW_SHENZHEN_WEATHER", true);
        if(flag){
            fwpRecyclerShenzhen.setVisibility(View.VISIBLE);
        }else{
            fwpRecyclerShenzhen.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.fwp_relative_edit){
            // The current label decides the direction of the toggle: "编辑" means entering edit
            // mode, anything else means leaving it.
            if("编辑".equals(fwpEditText.getText().toString())){
                // Both adapters exist only after initMenu got past its early return, so with
                // nothing stored the button does nothing.
                if (shenzhenAdapter == null || nationwideAdapter == null) {
                    return;
                }
                if(shenzhenList==null || shenzhenList.size()<1){
                    // A list reloaded here comes straight from storage and so has no header row at
                    // index 0.
                    shenzhenList= JSON.parseArray(ShenzhenProductKeep.readLocation(getActivity()), ProductsBean.DataDTO.class);
                }

                // Example: [header, A, B] with stored extras [C] becomes [header, A, B, 更多产品, C],
                // and the adapter is told which items are extras.
                ProductsBean.DataDTO dataDTO1=new ProductsBean.DataDTO("更多产品", 1);
                shenzhenList.add(dataDTO1);
                otherList.clear();
                if(!TextUtils.isEmpty(OtherProductKeep.readLocation(getActivity()))){
                    otherList= JSON.parseArray(OtherProductKeep.readLocation(getActivity()), ProductsBean.DataDTO.class);
                }
                shenzhenList.addAll(otherList);
                shenzhenAdapter.updateEdit(true,otherList);
                nationwideAdapter.updateEdit(true);
                shenzhenAdapter.notifyDataSetChanged();
                fwpEditText.setText("完成");
                fwpImageTitle.setVisibility(View.INVISIBLE);
            }else{

                if(shenzhenList.size()>0){
                    // Removes from the end up to and including the marker; with [header, A, B,
                    // 更多产品, C] it drops C, then the marker, then stops, giving [header, A, B].
                    // hasMoreMarker scans the whole list, so without a marker nothing is removed.
                    for (int i = shenzhenList.size()-1; i >= 0 && hasMoreMarker(); i--) {
                        if("更多产品".equals(shenzhenList.get(i).getName())){
                            shenzhenList.remove(i);
                            break;
                        }
                        shenzhenList.remove(i);
                    }

                }else{
                    // An empty list is rebuilt from storage with the same header row that initMenu
                    // puts at index 0.
                    shenzhenList= JSON.parseArray(ShenzhenProductKeep.readLocation(getActivity()), ProductsBean.DataDTO.class);
                    ProductsBean.DataDTO dataDTO2=new ProductsBean.DataDTO("深圳地区气象产品", 1);
                    shenzhenList.add(0,dataDTO2);
                    shenzhenAdapter = new ChannelAdapter3(getActivity(), shenzhenList,fwpRecyclerShenzhen);
                }

                shenzhenAdapter.updateEdit(false,null);
                nationwideAdapter.updateEdit(false);
                shenzhenAdapter.notifyDataSetChanged();
                fwpEditText.setText("编辑");
                fwpImageTitle.setVisibility(View.VISIBLE);
            }



        }
    }

    /**
     * True when any item in shenzhenList is named "更多产品", the row added on entering edit mode.
     */
    private boolean hasMoreMarker() {
        for (ProductsBean.DataDTO item : shenzhenList) {
            if ("更多产品".equals(item.getName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * With a null argument both lists come from storage; with a fetched list they are either split
     * on first load or merged with the stored order. Both lists are cleared first, and the early
     * return below leaves the adapters unchanged.
     */
    public void initMenu(List<ProductsBean.DataDTO> productList) {
        nationwideList.clear();
        shenzhenList.clear();
        if (productList==null){
            // Both stored lists must be present; if either is empty nothing is drawn and the
            // caller is expected to fetch.
            if(TextUtils.isEmpty(NationwideProductKeep.readLocation(getActivity()))|| TextUtils.isEmpty(ShenzhenProductKeep.readLocation(getActivity()))){
                return;
            }
            nationwideList= JSON.parseArray(NationwideProductKeep.readLocation(getActivity()), ProductsBean.DataDTO.class);
            shenzhenList=  JSON.parseArray(ShenzhenProductKeep.readLocation(getActivity()), ProductsBean.DataDTO.class);
            if(!TextUtils.isEmpty(OtherProductKeep.readLocation(getActivity()))){
                otherList= JSON.parseArray(OtherProductKeep.readLocation(getActivity()), ProductsBean.DataDTO.class);
            }

        }else{
            //第一次加载列表
            if (TextUtils.isEmpty(NationwideProductKeep.readLocation(getActivity()))) {
                for (ProductsBean.DataDTO product : productList) {
                    if ("1".equals(product.getType())) {
                        nationwideList.add(product);
                    } else {
                        shenzhenList.add(product);
                    }
                }
                NationwideProductKeep.saveLocation(getActivity(), JSON.toJSONString(nationwideList));
                ShenzhenProductKeep.saveLocation(getActivity(), JSON.toJSONString(shenzhenList));

            } else {
                List<ProductsBean.DataDTO> nationwideList2 = new ArrayList<>();
                List<ProductsBean.DataDTO> shenzhenList2 = new ArrayList<>();
                //新加载列表
                for (ProductsBean.DataDTO product : productList) {
                    if ("1".equals(product.getType())) {
                        nationwideList2.add(product);
                    } else {
                        shenzhenList2.add(product);
                    }
                }
                if (!TextUtils.isEmpty(OtherProductKeep.readLocation(getActivity()))) {
                    // Duplicate ids keep the later item, as in the two maps below.
                    otherMap = JSON.parseArray(OtherProductKeep.readLocation(getActivity()), ProductsBean.DataDTO.class)
                            .stream()
                            .collect(Collectors.toMap(ProductsBean.DataDTO::getId, Function.identity(), (k1, k2) -> k2));
                }

                Map<Integer, ProductsBean.DataDTO> map1 = nationwideList2.stream()
                        .collect(Collectors.toMap(ProductsBean.DataDTO::getId, Function.identity(), (k1, k2) -> k2));

                Map<Integer, ProductsBean.DataDTO> map = shenzhenList2.stream()
                        .collect(Collectors.toMap(ProductsBean.DataDTO::getId, Function.identity(), (k1, k2) -> k2));

                // Keeps the stored order: each stored id still present in the fetch is added and
                // taken out of the map. Example: stored [3, 1] and fetched [1, 2, 3] give [3, 1]
                // here, and 2 is appended next. Stored ids missing from the fetch are dropped.
                for (ProductsBean.DataDTO product1 : JSON.parseArray(NationwideProductKeep.readLocation(getActivity()), ProductsBean.DataDTO.class)) {
                    if (map1.get(product1.getId())!=null){
                        nationwideList .add(map1.get(product1.getId()));
                        map1.remove(product1.getId());
                    }
                }
                //新数据中新增的产品
                if(map1.size()>0){
                    // Appended in the map's iteration order, which need not match the fetched
                    // order.
                    map1.forEach((k, v) ->nationwideList .add(v));
                }

                // Same stored-order merge for Shenzhen items, with each kept item set to not
                // editable.
                for (ProductsBean.DataDTO product1 : JSON.parseArray(ShenzhenProductKeep.readLocation(getActivity()),
                        ProductsBean.DataDTO.class)) {
                    if (map.get(product1.getId())!=null){
                        map.get(product1.getId()).setEdit(false);
                        shenzhenList .add(map.get(product1.getId()));
                        map.remove(product1.getId());
                    }
                }

                //新数据中新增的深圳产品
                if(map.size()>0){
                    // A new id that is already in the stored extra list stays out of the main
                    // Shenzhen list; it is added to otherList below instead.
                    map.forEach((k, v) ->{
                        if(otherMap==null){
                            v.setEdit(false);
                            shenzhenList .add(v);
                        }else if(otherMap.get(k)==null){
                            v.setEdit(false);
                            shenzhenList .add(v);
                        }
                    });
                }

                // Rebuilt in fetched order from the stored extra objects marked editable, so
                // stored extras that the fetch no longer contains are dropped. When otherMap is
                // null, otherList is saved below as it already is.
                if(otherMap!=null ){
                    otherList.clear();
                    for (ProductsBean.DataDTO product1 : shenzhenList2) {
                        if(otherMap.get(product1.getId())!=null ){
                            ProductsBean.DataDTO o = otherMap.get(product1.getId());
                            o.setEdit(true);
                            otherList.add(o);
                        }

                    }
                }




                // Saved before the header row is inserted, so the stored Shenzhen JSON never
                // contains that header.
                NationwideProductKeep.saveLocation(getActivity(), JSON.toJSONString(nationwideList));
                ShenzhenProductKeep.saveLocation(getActivity(), JSON.toJSONString(shenzhenList));
                OtherProductKeep.saveLocation(getActivity(), JSON.toJSONString(otherList));
            }


        }


        nationwideAdapter = new ChannelAdapter(getActivity(), nationwideList,fwpRecyclerNationwide);
        // Every nationwide item takes one of four columns.
        GridLayoutManager manager1=new GridLayoutManager(getActivity(),4);
        manager1.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                nationwideAdapter.getItemViewType(position);
                return 1;
            }
        });
        fwpRecyclerNationwide.setLayoutManager(manager1);
        fwpRecyclerNationwide.setAdapter(nationwideAdapter);
        // Detaching the previous helper keeps two touch helpers from handling the same
        // RecyclerView after a rebuild.
        if (nationwideTouchHelper != null) {
            nationwideTouchHelper.attachToRecyclerView(null);
        }
        nationwideTouchHelper=new ItemTouchHelper(new ToucheCallBcak(nationwideAdapter));
        nationwideTouchHelper.attachToRecyclerView(fwpRecyclerNationwide);
        nationwideAdapter.setOnStartDragListener(this);


        ProductsBean.DataDTO dataDTO2=new ProductsBean.DataDTO("深圳地区气象产品", 1);
        // Inserted after storage was written; every rebuild from storage adds it again, so it
        // appears exactly once.
        shenzhenList.add(0,dataDTO2);
        shenzhenAdapter = new ChannelAdapter3(getActivity(), shenzhenList,fwpRecyclerShenzhen);
        GridLayoutManager manager2=new GridLayoutManager(getActivity(),4);
        manager2.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Rows whose view type is 1 fill the whole four-column row; all others take one
                // column.
                int viewType = shenzhenAdapter.getItemViewType(position);
                switch (viewType) {
                    case 1:
                        return 4;
                    default:
                        return 1;
                }
            }
        });
        fwpRecyclerShenzhen.setLayoutManager(manager2);
        fwpRecyclerShenzhen.setAdapter(shenzhenAdapter);
        if (shenzhenTouchHelper != null) {
            shenzhenTouchHelper.attachToRecyclerView(null);
        }
        shenzhenTouchHelper=new ItemTouchHelper(new ToucheCallBcak2(shenzhenAdapter));
        shenzhenTouchHelper.attachToRecyclerView(fwpRecyclerShenzhen);
        shenzhenAdapter.setOnStartDragListener(this);

    }

    @Override
    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        // Needs initMenu to have created nationwideTouchHelper; before that the field is null.
        nationwideTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void startDrag2(RecyclerView.ViewHolder viewHolder) {
        // Needs initMenu to have created shenzhenTouchHelper; before that the field is null.
        shenzhenTouchHelper.startDrag(viewHolder);
    }


    //获取商品数据
    public void getProductDate(){
        // Request runs on the io scheduler and its result is handled on the main thread, where
        // initMenu touches the views.
        RetrofitClient002.getInstance().mBaseApiService.productList("")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NoDialogObserver<ProductsBean>(getActivity()){
                    @Override
                    public void onNext(ProductsBean productsBean) {
                        // A non-zero code is ignored; the version saved by the caller then stays,
                        // so later checks treat storage as current.
                        if (productsBean.getCode().intValue()==0){
                            initMenu(productsBean.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Clearing the saved version makes the next version check see it as empty
                        // and fetch again.
                        ProductVersionKeep.saveLocation(getActivity(), "");
                    }
                });
    }

    //检测是否有更新
    public void getversionDate(){
        // Compares the server version with the saved one; a matching version rebuilds from storage
        // without fetching. A non-zero code and request errors change nothing here.
        RetrofitClient002.getInstance().mBaseApiService.version("")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NoDialogObserver<VersionBean>(getActivity()){
                    @Override
                    public void onNext(VersionBean versionBean) {
                        // On the first run or when the version changes, the new version is saved
                        // and the product list is fetched. A failed fetch clears the saved version,
                        // so a later version check fetches again.
                        if (versionBean.getCode().intValue()==0){
                            String readLocation = ProductVersionKeep.readLocation(getActivity());
                            if(TextUtils.isEmpty(readLocation)){
                                ProductVersionKeep.saveLocation(getActivity(),versionBean.getData());
                                getProductDate();
                            }else if( readLocation.equals(versionBean.getData())){
                                initMenu(null);
                            }else{
                                ProductVersionKeep.saveLocation(getActivity(),versionBean.getData());
                                getProductDate();
                            }


                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }



    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on every resume since the preference may have changed while the fragment was
        // not in front.
        updateShenZhenView();
        if (TextUtils.isEmpty(NationwideProductKeep.readLocation(getActivity()))|| TextUtils.isEmpty(ShenzhenProductKeep.readLocation(getActivity()))) {
            getProductDate();
        }else{
            // Reloading from storage drops the marker and extra items added for edit mode,
            // matching the label reset just before.
            fwpEditText.setText("编辑");
            fwpImageTitle.setVisibility(View.VISIBLE);
            initMenu(null);
        }

    }
}
