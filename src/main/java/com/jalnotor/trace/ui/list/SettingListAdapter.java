/*
 * Renders settings rows from a list of string maps: "ItemText" is the main label, an optional
 * "ItemTextOther" is a secondary text hidden when absent, and a "group" value of "1" adds bottom
 * padding. A new row is inflated for every position.
 */
package com.jalnotor.trace.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnotor.trace.R;

import java.util.List;
import java.util.Map;

public class SettingListAdapter extends BaseAdapter {

    Context context;
    List<Map<String, String>> items;

    public SettingListAdapter(Context context, List<Map<String, String>> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Ignoring convertView means the secondary text visibility and padding start from the
        // layout's defaults for each row.
        View view = LayoutInflater.from(context).inflate(R.layout.my_set_list_item,null);
        TextView text = view.findViewById(R.id.ItemText);
        TextView textOther = view.findViewById(R.id.ItemTextOther);

        Map<String, String> item = items.get(position);
        text.setText(item.get("ItemText"));

        // Only a missing or null value hides the secondary text; an empty string keeps it visible
        // but blank.
        if (item.get("ItemTextOther") == null) {
            textOther.setVisibility(View.GONE);
        } else {
            textOther.setText(item.get("ItemTextOther").toString());
            textOther.setVisibility(View.VISIBLE);
        }

        // add padding
        if (item.get("group") != null && item.get("group").toString().equals("1")) {

            // Bottom padding here is 20 pixels, twice the group gap used by IconTextAdapter.
            int left = 0, top = 0, right = 0, bottom = 20;

            view.findViewById(R.id.item_content_layout).setPadding(left,top,right,bottom);
        }


        return view;
    }
}
