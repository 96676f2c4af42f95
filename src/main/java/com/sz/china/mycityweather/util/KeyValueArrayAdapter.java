package com.sz.china.mycityweather.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Spinner adapter over "key|value" entries (for example "cityId|cityName"): the rows show the
 * value, the entries stay whole so callers can split the key off the selected one. An entry
 * without "|" is shown as it is.
 */
public class KeyValueArrayAdapter<T> extends ArrayAdapter<T> {

    private final String[] keyValues;

    @SuppressWarnings("unchecked")
    public KeyValueArrayAdapter(Context context, int resource, String[] keyValues) {
        super(context, resource, (T[]) keyValues);
        this.keyValues = keyValues;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return showValue(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return showValue(super.getDropDownView(position, convertView, parent), position);
    }

    private View showValue(View view, int position) {
        TextView text = view instanceof TextView ? (TextView) view : (TextView) view.findViewById(android.R.id.text1);
        if (text != null) {
            String entry = keyValues[position];
            int bar = entry == null ? -1 : entry.indexOf('|');
            text.setText(bar < 0 ? entry : entry.substring(bar + 1));
        }
        return view;
    }
}
