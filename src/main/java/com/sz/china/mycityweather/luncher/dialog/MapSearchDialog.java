/*
 * Full-screen dialog for searching nearby places. A search runs on the keyboard's search action,
 * on Enter or on the search button. Each search clears old results, shows a progress bar and asks
 * BaiduMapManager for points of interest near a fixed GeoPoints location. The callbacks post back
 * through the progress bar to hide it and fill the list with one name per row. Tapping a row
 * passes that place's LatLng to the listener and closes the dialog, and the soft keyboard is asked
 * for one second after the dialog is attached.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.baidumap.BaiduMapManager;
import com.sz.china.mycityweather.constant.GeoPoints;
import com.sz.china.mycityweather.util.ToastHelper;
import com.sz.china.mycityweather.util.threading.UINotifyListener;

import java.util.List;

public class MapSearchDialog extends Dialog {

    private ViewGroup mRootView;
    private EditText etSearch;
    private ListView lvResult;
    private ProgressBar pbLoading;
    private ImageView btnSearch;
    /**
     * May be null; rows then close the dialog without reporting a place.
     */
    private SearchSelectListener listener;

    public MapSearchDialog(Context context, SearchSelectListener listener) {
        super(context, R.style.DIALOG_FULLSCREEN);
        mRootView = (ViewGroup) getLayoutInflater().inflate(R.layout.dialog_map_search, null);
        setContentView(mRootView);
        // Outside touches do not close this dialog.
        setCanceledOnTouchOutside(false);
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.y = rect.top;
        this.listener = listener;
        etSearch = (EditText) mRootView.findViewById(R.id.etSearch);
        lvResult = (ListView) mRootView.findViewById(R.id.lvResult);
        pbLoading = (ProgressBar) mRootView.findViewById(R.id.pbLoading);
        btnSearch = (ImageView) mRootView.findViewById(R.id.btnSearch);
        etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etSearch.setSingleLine(true);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter sends both key down and key up. The search runs only on down,
                // or when there is no key event as with the IME action, and returning true
                // consumes both.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH)
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        search();
                    }
                    return true;
                }

                return false;
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        etSearch.requestFocus();
        // Focus is requested right away, but the soft keyboard is requested 1000 ms later through
        // the field's own context.
        etSearch.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) etSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etSearch, 2);
            }
        }, 1000);
    }

    public void search() {
        // Empty text shows a prompt and starts no search; text of only spaces is not empty and is
        // searched.
        final String key = etSearch.getEditableText().toString();
        if (TextUtils.isEmpty(key)) {
            ToastHelper.showInfo("请输入要搜索的关键词！", false);
            return;
        }
        // Old results are cleared before the request, so a failed or empty search leaves the list
        // blank.
        lvResult.setAdapter(null);
        pbLoading.setVisibility(View.VISIBLE);
        BaiduMapManager.getInstance().poiSearchNearBy(GeoPoints.zhu_zi_lin, key, new UINotifyListener<List<PoiInfo>>() {

            @Override
            public void onSucceed(final List<PoiInfo> places) {
                super.onSucceed(places);
                // Posting through pbLoading runs the view updates on the view's UI thread,
                // whatever thread delivered the result.
                pbLoading.post(new Runnable() {
                    @Override
                    public void run() {
                        pbLoading.setVisibility(View.GONE);
                        // A null or empty result only hides the progress bar, with no message.
                        if (places != null && places.size() > 0) {
                            // The resource argument 0 goes unused, since the adapter's constructor
                            // passes its own row layout.
                            lvResult.setAdapter(new SearchResultAdapter(getContext(), 0, places));
                        }
                    }
                });
            }

            @Override
            public void onError(Object o) {
                super.onError(o);
                pbLoading.post(new Runnable() {
                    @Override
                    public void run() {
                        pbLoading.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    private class SearchResultAdapter extends ArrayAdapter<PoiInfo> {

        private LayoutInflater inflater;

        public SearchResultAdapter(Context context, int resource, List<PoiInfo> objects) {
            super(context, R.layout.listitem_map_search_result, objects);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the name and click handler are set again each time and a
            // reused row reports its current place.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_map_search_result, null);
            }
            final PoiInfo data = getItem(position);
            TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
            tvName.setText(data.name);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.select(data.location);
                    }
                    dismiss();
                }
            });
            return convertView;
        }
    }

    /**
     * Builds and shows in one call; the caller keeps no reference to the dialog.
     */
    public static void show(Context context, SearchSelectListener listener) {
        MapSearchDialog d = new MapSearchDialog(context, listener);
        d.show();
    }

    public interface SearchSelectListener {
        void select(LatLng latLng);
    }
}
