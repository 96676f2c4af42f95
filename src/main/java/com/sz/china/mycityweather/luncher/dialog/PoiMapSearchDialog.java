/*
 * Full-screen dialog that lets the user type a keyword and runs a nearby point-of-interest search
 * through BaiduMapManager around the point given at construction. It lists each hit's name and
 * address, and passes the tapped hit's location to a SearchSelectListener. A search starts from
 * the keyboard's search action or Enter key; the button beside the field only hides the keyboard
 * and dismisses. Results arrive through a UINotifyListener and are applied to the list from a
 * Runnable posted on the progress bar. The keyboard is raised after the dialog attaches to its
 * window.
 */
package com.sz.china.mycityweather.luncher.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.baidumap.BaiduMapManager;
import com.sz.china.mycityweather.util.ToastHelper;
import com.sz.china.mycityweather.util.threading.UINotifyListener;

import java.util.List;

public class PoiMapSearchDialog extends Dialog {


    private Context context;
    private EditText etSearch;
    private TextView  btnSearch;
    private ListView  lvResult;
    private ProgressBar pbLoading;
    private SearchSelectListener listener;
    /**
     * Centre of every nearby search; passed unchanged to poiSearchNearBy each time search runs.
     */
    private LatLng  initPoint = null;

    private ViewGroup mRootView;

    public PoiMapSearchDialog(Context context, LatLng point, SearchSelectListener listener) {
        super(context, R.style.DIALOG_FULLSCREEN);
        mRootView = (ViewGroup) getLayoutInflater().inflate(R.layout.dialog_map_search_poi, null);
        setContentView(mRootView);
        this.initPoint = point;
        setCanceledOnTouchOutside(false);
        this.context = context;

        // The window attributes object is edited in place so the dialog fills the screen, and y
        // takes the top edge of the visible display frame measured from the decor view.
        Rect outRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.y = outRect.top;

        this.listener = listener;
        etSearch = (EditText) mRootView.findViewById(R.id.etSearch);
        lvResult = (ListView) mRootView.findViewById(R.id.lvResult);
        pbLoading = (ProgressBar) mRootView.findViewById(R.id.pbLoading);
        btnSearch = (TextView) mRootView.findViewById(R.id.btnSearch);
        // A single line with the IME search action makes the keyboard show a search key instead of
        // adding new lines.
        etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etSearch.setSingleLine(true);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A soft-keyboard search action arrives with a null event, while a hardware Enter
                // arrives as separate down and up events. Searching only on the null or
                // ACTION_DOWN case runs one search per press, and returning true also consumes the
                // matching up event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        search();
                    }
                    return true;
                }
                return false;
            }
        });
        // This button does not search: it hides the keyboard and closes the dialog.
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeHideSoftInputFromWindow();
            }
        });
    }

    /**
     * Uses the field's window token to hide the keyboard before dismissing, so the keyboard is not
     * left open once the dialog's window goes.
     */
    private void closeHideSoftInputFromWindow() {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
        dismiss();
    }

    /**
     * Focus is requested at once, but the keyboard request is posted on the field with a 1000 ms
     * delay, so it runs on the UI thread after attachment has finished.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        etSearch.requestFocus();
        etSearch.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) etSearch.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etSearch, 2);
            }
        }, 1000);
    }

    /**
     * Empty input shows a toast and sends no request. Otherwise the old list is cleared and the
     * spinner shown before the request, so earlier results never sit under a new search.
     */
    public void search() {
        String searchValue = etSearch.getEditableText().toString();
        if (TextUtils.isEmpty(searchValue)) {
            ToastHelper.showInfo("请输入要搜索的关键词！", false);
            return;
        }
        lvResult.setAdapter(null);
        pbLoading.setVisibility(View.VISIBLE);
        BaiduMapManager.getInstance().poiSearchNearBy(initPoint, searchValue, new UINotifyListener<List<PoiInfo>>() {
            @Override
            public void onSucceed(final List<PoiInfo> places) {
                super.onSucceed(places);
                // A null or empty result only hides the spinner, which leaves the list that search
                // cleared.
                pbLoading.post(new Runnable() {
                    @Override
                    public void run() {
                        pbLoading.setVisibility(View.GONE);
                        if (places != null && places.size() > 0) {
                            lvResult.setAdapter(new SearchResultAdapter(getContext(), 0, places));
                        }
                    }
                });
            }

            @Override
            public void onError(Object object) {
                super.onError(object);
                // On error the spinner is hidden and the list stays empty.
                pbLoading.post(new Runnable() {
                    @Override
                    public void run() {
                        pbLoading.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Every row uses the listitem_map_search_result_poi layout whatever resource id is passed in.
     */
    private class SearchResultAdapter extends ArrayAdapter<PoiInfo> {
        private LayoutInflater inflater;

        public SearchResultAdapter(Context context, int textViewResourceId,
                                   List<PoiInfo> objects) {
            super(context, R.layout.listitem_map_search_result_poi, objects);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(final int position, View contentView, ViewGroup parent) {

            // A recycled row carries its MyPoi holder in its tag, so findViewById runs only when a
            // row is first inflated. The name colour is also set only then, because it never
            // changes from item to item.
            MyPoi holder = null;
            View v = contentView;
            if (v != null) {
                holder = (MyPoi) v.getTag();
            } else {
                holder = new MyPoi();
                v = inflater.inflate(R.layout.listitem_map_search_result_poi, null);
                holder.tvName = (TextView) v.findViewById(R.id.tvName);
                holder.tvNameInfo = (TextView) v.findViewById(R.id.tvNameInfo);
                holder.tvName.setTextColor(context.getResources().getColor(R.color.black));
                v.setTag(holder);
            }

            final PoiInfo data = this.getItem(position);
            holder.tvName.setText(data.name);
            holder.tvNameInfo.setText(data.address);
            holder.tvNameInfo.setTextColor(context.getResources().getColor(R.color.black_trans_96));
            // The listener is set again on every bind, so a recycled row selects the PoiInfo now
            // at its position.
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // With a listener set, the keyboard is hidden and the dialog dismissed before
                    // the location is passed on; with no listener the tap only dismisses.
                    if (listener != null) {
                        closeHideSoftInputFromWindow();
                        listener.select(data.location);
                    }

                    dismiss();
                }
            });

            return v;

        }
    }

    /**
     * Row view holder stored in each row's tag by getView.
     */
    static class MyPoi {
        TextView tvName;
        TextView tvNameInfo;
    }


    /**
     * Builds the dialog and shows it in one call.
     */
    public static void show(Context context, LatLng point, SearchSelectListener listener) {
        new PoiMapSearchDialog(context, point, listener).show();
    }

    /**
     * Receives the LatLng of the row the user taps.
     */
    public interface SearchSelectListener {
        void select(LatLng point);
    }
}
