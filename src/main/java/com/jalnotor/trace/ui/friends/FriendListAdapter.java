/*
 * Shows friends in a list view, one row per friend with a display name, a time, a position line
 * and a manage icon. Rows are recycled through a holder stored in the view's tag, and each bind
 * rewrites the name, time and position texts so no values from a previous friend remain. The
 * manage listener is optional and is set after construction through setListener. A tap passes the
 * tapped view and the row index on, unless Utils.isFastClick rejects it.
 */
package com.jalnotor.trace.ui.friends;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnotor.trace.R;
import com.jalnotor.trace.entity.Friends;
import com.jalnotor.trace.entity.TrackPoint;
import com.jalnotor.trace.util.DateUtils;
import com.jalnotor.trace.util.Utils;
import com.jalnotor.trace.util.ValueUtils;

import java.util.List;

public class FriendListAdapter extends BaseAdapter {


    Context context;
    List<Friends> friends;
    OnFriendManageListener listener;
    public FriendListAdapter(Context context, List<Friends> friends) {
        this.context = context;
        this.friends = friends;
    }

    /**
     * Clicks read this field when they happen, so the latest listener set is the one notified, and
     * null silences the manage icon.
     */
    public void setListener(OnFriendManageListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int i) {
        return friends.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final int index = position;
        Friends friend = friends.get(position);

        // Null when the friend has no recorded point; that case gets its own branch below.
        TrackPoint lastPoint = friend.getLastPoint();

        FriendViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_content_fp_list_item,null);
            holder = new FriendViewHolder();
            holder.friendImage = convertView.findViewById(R.id.friend_image);
            holder.manageIcon = convertView.findViewById(R.id.manger_iv);
            holder.friendNameText = convertView.findViewById(R.id.friend_name_text);
            holder.lastTimeText = convertView.findViewById(R.id.last_position_time_text);
            holder.positionText = convertView.findViewById(R.id.position_text);

            convertView.setTag(holder);
        } else {
            holder = (FriendViewHolder) convertView.getTag();
        }

        // Falls back to the phone number when the name is blank, so a friend without a saved name
        // is listed by number.
        String friendName = friend.getFriendName();
        if (ValueUtils.isBlank(friendName)) {
            friendName = friend.getFriendPhonenumber();
        }
        holder.friendNameText.setText(friendName);

        // 根据可见状态显示
        if (friend.getVisibleStatus().equals("0")) {
            // Visibility status "0" takes priority, so the point stays hidden even if one exists
            // and the current time fills the time field; getVisibleStatus must not return null
            // because equals is called on it.
            holder.lastTimeText.setText(DateUtils.getCurrentTime());
            holder.positionText.setText(R.string.friend_no_visible_des);
        } else if (lastPoint == null) {
            // Without any point the current time is shown together with a fixed no-location
            // message.
            holder.lastTimeText.setText(DateUtils.getCurrentTime());
            holder.positionText.setText("暂无位置信息!");
        } else {
            // Otherwise the point's own creation time and detail text are shown as stored.
            holder.lastTimeText.setText(lastPoint.getCreateTime());
            holder.positionText.setText(lastPoint.getPointDetails());
        }



        // Reattached on each bind, so index is always the position this row currently shows.
        holder.manageIcon.setOnClickListener( view -> {
            if (Utils.isFastClick(view)) {
                return;
            }

            if (listener != null) {
                listener.onManageClick(view,index);
            }

        });

        return convertView;
    }

    class FriendViewHolder {
        ImageView friendImage;
        ImageView manageIcon;
        TextView friendNameText;
        TextView lastTimeText;
        TextView positionText;
    }

    public interface OnFriendManageListener {
        void onManageClick(View v,int index);
    }
}
