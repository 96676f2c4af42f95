/*
 * Shows a full-screen search over the stations of a Subway. Every edit of the field runs keySearch
 * and refills the list with the matches, showing the typed text in red inside each station name.
 * Tapping a result hands the station to the SearchSelectListener and closes the dialog, while the
 * cancel view closes it without a choice. The keyboard is raised shortly after the dialog is
 * attached.
 */
package com.sz.china.mycityweather.luncher.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.model.subway.Subway;
import com.sz.china.mycityweather.model.subway.SubwayStation;

import java.util.List;

public class SubwayStationSearchDialog extends Dialog {

    public interface SearchSelectListener {
        void select(SubwayStation v);
    }

    private EditText etSearch;
    private ImageView ivClear;
    private TextView tvCancel;
    private ListView lvResult;

    private ViewGroup mRootView;
    private Subway subway;
    private SearchSelectListener listener;

    public SubwayStationSearchDialog(Context context, Subway subway, SearchSelectListener listener) {
        super(context, R.style.DIALOG_FULLSCREEN);
        mRootView = (ViewGroup) getLayoutInflater().inflate(R.layout.dialog_subway_station_search, null);
        setContentView(mRootView);
        setCanceledOnTouchOutside(false);
        this.subway = subway;

        Rect rect = new Rect();
        View view = getWindow().getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // -1 is MATCH_PARENT for both width and height; y is the top of the visible display frame,
        // read from the decor view at construction time.
        lp.height = -1;
        lp.width = -1;
        lp.y = rect.top;

        this.listener = listener;

        etSearch = (EditText) mRootView.findViewById(R.id.etSearch);
        lvResult = (ListView) mRootView.findViewById(R.id.lvResult);
        ivClear = (ImageView) mRootView.findViewById(R.id.ivClear);
        tvCancel = (TextView) mRootView.findViewById(R.id.tvCancel);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field goes through the TextWatcher, so search also runs with an
                // empty string.
                etSearch.setText("");
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                search();
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Focus is requested at once, but the keyboard is shown 1000 ms later on the field's
        // queue. SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
        etSearch.requestFocus();
        etSearch.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) etSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etSearch, InputMethodManager.SHOW_FORCED);
            }
        }, 1000);
    }

    public void search() {
        String search = etSearch.getText().toString();
        List<SubwayStation> data = subway.keySearch(search);
        // A null or empty result sets a null adapter, which empties the list; otherwise a new
        // adapter is built for each edit.
        if (data != null && data.size() > 0) {
            lvResult.setAdapter(new SearchResultAdapter(getContext(), 0, data));
        } else {
            lvResult.setAdapter(null);
        }
    }


    private class SearchResultAdapter extends ArrayAdapter<SubwayStation> {

        private LayoutInflater inflater;

        public SearchResultAdapter(Context context, int resource, List<SubwayStation> objects) {
            // The resource argument is ignored; the row layout is fixed here and inflated by
            // getView below.
            super(context, R.layout.listitem_subway_search_result, objects);
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are, so the text and listener below are set again
            // on every call.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_subway_search_result, null);
            }

            final SubwayStation data = getItem(position);
            String key = etSearch.getText().toString();

            SpannableString ss = new SpannableString(data.stationName + "   (" + data.crossLine + ")");

            if (!TextUtils.isEmpty(key)) {
                // The name comes first in the text, so an index found in stationName is the same
                // index in ss. With the key at index 2 and length 2, characters 2–3 turn red. Only
                // the first occurrence is marked, and a key that appears only in crossLine marks
                // nothing.
                int index = data.stationName.indexOf(key);
                if (index >= 0) {
                    ss.setSpan(new ForegroundColorSpan(Color.RED), index, index + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
            tvName.setText(ss);

            // A new listener is set on each bind, so a recycled row selects the station it shows
            // now. The dialog closes even when no listener was given.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.select(data);
                    }
                    dismiss();
                }
            });

            return convertView;
        }
    }
}
