/*
 * Feeds a list of emergency contacts to an Android list view, one row per entry showing the name
 * and phone number with a delete control. The adapter reads the caller's list directly, so rows
 * show whatever that list holds when the view redraws. Row views are recycled through a view
 * holder stored as the view's tag. A tap on delete is dropped when Utils.isFastClick reports it;
 * otherwise the row position and contact go to the listener given at construction.
 */
package com.jalnotor.trace.ui.emergency;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnotor.trace.R;
import com.jalnotor.trace.entity.EmeContacts;
import com.jalnotor.trace.util.Utils;

import java.util.List;

public class EmergencyContactAdapter extends BaseAdapter {

    Context context;
    List<EmeContacts> contacts;
    OnContactDeleteListener listener;
    public EmergencyContactAdapter(Context context, List<EmeContacts> contacts, OnContactDeleteListener listener) {

        this.context = context;
        this.contacts = contacts;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int i) {
        return contacts.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids shift whenever an earlier entry is removed.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final EmeContacts contact = contacts.get(position);

        ContactViewHolder holder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child views are looked up once and cached in the tag; recycled rows reuse that holder.
        if (convertView == null) {

            holder = new ContactViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.eme_list_item,null);
            holder.nameText = convertView.findViewById(R.id.eme_contanct_name);
            holder.phoneText = convertView.findViewById(R.id.eme_contanct_phone);
            holder.deleteText = convertView.findViewById(R.id.delete_tv);
            convertView.setTag(holder);

        } else {
            holder = (ContactViewHolder)convertView.getTag();
        }

        holder.nameText.setText(contact.getContanctName());
        holder.phoneText.setText(contact.getContanctPhonenumber());


        // The click handler is reattached on every bind so a recycled row reports the position and
        // contact it shows now, not the ones it was first built for; with a null listener taps do
        // nothing.
        holder.deleteText.setOnClickListener( view -> {
            if (Utils.isFastClick(view)) {
                return;
            }

            if (listener != null) {
                listener.onDelete(position,contact);
            }

        });

        return convertView;
    }

    class ContactViewHolder {

        TextView nameText;
        TextView phoneText;
        TextView deleteText;
    }

    public interface OnContactDeleteListener {
        void onDelete(int index,EmeContacts contact);
    }
}
