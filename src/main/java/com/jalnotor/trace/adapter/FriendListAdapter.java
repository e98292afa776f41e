/*
 * Supplies rows for a friend list in the form of a list adapter. Each friend gets a reusable row
 * showing a name, the time of the last point and its place, and one extra row at the end offers
 * adding a friend. getView builds the rows and caches child views in a ViewHolder tag. A tap on a
 * row's track button goes to the registered FriendClickListener unless that friend is hidden.
 */
package com.jalnotor.trace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvetix.util.ToastUtils;
import com.jalnotor.trace.R;
import com.jalnotor.trace.entity.Friends;
import com.jalnotor.trace.entity.TrackPoint;
import com.jalnotor.trace.util.DateUtils;
import com.jalnotor.trace.util.Utils;
import com.jalnotor.trace.util.ValueUtils;

import java.util.List;

public class FriendListAdapter {
    private Context context;
    private List<Friends> friends;

    private FriendClickListener listener;
    public FriendListAdapter(Context context, List<Friends> friends) {
        super();
        this.context = context;
        this.friends = friends;

    }

    public void setListener(FriendClickListener listener) {
        this.listener = listener;
    }


    /**
     * The trailing add row returns -1: with three friends, position 3 gives -1 and positions 0 to
     * 2 give their own index.
     */
    public long getItemId(int position) {
        if ((getCount() - 1) == position) {
            return -1;
        }
        return position;
    }


    public int getCount() {
        // one extra trailing item for the "add friend" entry
        return friends.size() + 1;
    }


    /**
     * Returns null for the trailing add row, so callers must check for it before casting to
     * Friends.
     */
    public Object getItem(int position) {
        if ((getCount() - 1) == position) {
            return null;
        }
        return friends.get(position);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // The add row is inflated fresh on each call and gets no ViewHolder tag.
        if (position == getCount() - 1) {

            return  LayoutInflater.from(context).inflate(R.layout.location_friend_item_add, parent,false);
        }

        final Friends friend = friends.get(position);
        TrackPoint point = friend.getLastPoint() ;
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.location_friend_item, parent,
                    false);
            holder = new ViewHolder();
            holder.trackButton = (Button) convertView
                    .findViewById(R.id.location_view_track_button);
            holder.friendImage = (ImageView) convertView
                    .findViewById(R.id.location_friend_image);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.location_friend_name_text);
            holder.timeText = (TextView) convertView
                    .findViewById(R.id.location_last_position_time_text);
            holder.positionText = (TextView) convertView
                    .findViewById(R.id.location_position_text);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Falls back to the phone number when the friend's name is blank.
        String name = ValueUtils.isBlank(friend.getFriendName()) ? friend.getFriendPhonenumber() : friend.getFriendName();

        holder.nameText.setText(name);
        // A visible status of "0" hides the friend's position, so the row shows the current time
        // and a hidden-position description instead of the last point.
        if (friend.getVisibleStatus().equals("0")) {
            holder.timeText.setText(DateUtils.getCurrentTime());
            holder.positionText.setText(R.string.friend_no_visible_des);
        } else {
            // With no last point, the row shows the current time and a fixed placeholder text.
            if (point == null) {
                holder.timeText.setText(DateUtils.getCurrentTime());
                holder.positionText.setText("暂无位置信息");
            } else {
                holder.timeText.setText(point.getCreateTime());
                holder.positionText.setText(point.getPointDetails());
            }
        }

        // The click handler is set again on every bind, so a recycled row reports the friend and
        // position it now shows; quick repeat taps are ignored.
        holder.trackButton.setOnClickListener(button -> {
            if (Utils.isFastClick(button)) return;
            if (friend.getVisibleStatus().equals("0")) {
                ToastUtils.showLong(context, R.string.friend_no_visible_toast_des);
            } else {
                if (listener != null) {
                    listener.onItemClick(friend, position);
                }
            }
        });
        return convertView;

    }

    private class ViewHolder {
        Button trackButton;
        ImageView friendImage;
        TextView nameText;
        TextView timeText;
        TextView positionText;
    }

    public interface FriendClickListener {
        void onItemClick(Friends friend, int index);
    }


}
