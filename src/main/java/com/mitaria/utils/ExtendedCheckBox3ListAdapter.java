/*
 * Shows each ExtendedCheckBox3 as a row of three texts and a check box. Each tap on the box is
 * written through to the shared FavoritesManager.FAVORITES map, keyed by the entry's word. Items
 * are only appended, and a row's id is its position.
 */
package com.mitaria.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mitaria.dict.english.free.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of entries: word, definitions, examples and a check box. Checking the box makes the entry a
 * favorite and unchecking it removes the favorite.
 */
public class ExtendedCheckBox3ListAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<ExtendedCheckBox3> mItems = new ArrayList<ExtendedCheckBox3>();

    public ExtendedCheckBox3ListAdapter(Context context) {
        mContext = context;
    }

    public void addItem(ExtendedCheckBox3 item) {
        mItems.add(item);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, so every view in it is set again below, including the check
        // box and its listener.
        View row = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.extended_checkbox3, parent, false);
        final ExtendedCheckBox3 item = mItems.get(position);
        ((TextView) row.findViewById(R.id.text)).setText(item.getText());
        ((TextView) row.findViewById(R.id.text2)).setText(item.getText2());
        ((TextView) row.findViewById(R.id.text3)).setText(item.getText3());
        final CheckBox checkBox = row.findViewById(R.id.checkbox);
        // The tick comes from the item and not from the recycled view, so a reused row never keeps
        // the previous entry's state.
        checkBox.setChecked(item.isChecked());
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled when onClick runs, so its new state is copied to the
                // item before the map changes. Both put and remove go by word, so entries of the
                // same word share one favorite.
                item.setChecked(checkBox.isChecked());
                if (item.isChecked()) {
                    FavoritesManager.FAVORITES.put(item.getText(), item);
                } else {
                    FavoritesManager.FAVORITES.remove(item.getText());
                }
            }
        });
        return row;
    }
}
