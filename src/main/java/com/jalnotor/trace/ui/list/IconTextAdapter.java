/*
 * Renders rows of an icon and a label from a list of maps. Each map must hold "ItemImage", whose
 * string form parses as an integer drawable resource id, and "ItemText". An optional "group" value
 * of "1" adds bottom padding to the row.
 */
package com.jalnotor.trace.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnotor.trace.R;

import java.util.List;
import java.util.Map;

public class IconTextAdapter extends BaseAdapter {

    Context context;
    List<Map<String, Object>> items;

    public IconTextAdapter(Context context, List<Map<String, Object>> items) {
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

        // A new row is inflated on every call and convertView is ignored, so padding set on one
        // row cannot carry over to another.
        View view = LayoutInflater.from(context).inflate(R.layout.my_list_item,null);
        ImageView image = view.findViewById(R.id.ItemImage);
        TextView text = view.findViewById(R.id.ItemText);

        Map<String, Object> item = items.get(position);
        // Going through toString and Integer.valueOf accepts the id stored either as an Integer or
        // as a numeric String; a missing key or a non-numeric value throws.
        image.setImageResource(Integer.valueOf(item.get("ItemImage").toString()));
        text.setText(item.get("ItemText").toString());

        // add padding
        if (item.get("group") != null && item.get("group").toString().equals("1")) {

            // Only the bottom is padded, by 10 pixels, since setPadding takes pixel values.
            int left = 0, top = 0, right = 0, bottom = 10;

            view.findViewById(R.id.item_content_layout).setPadding(left,top,right,bottom);
        }


        return view;
    }
}
