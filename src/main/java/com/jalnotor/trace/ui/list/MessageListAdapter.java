/*
 * Lists messages, each with title, content and formatted creation time, plus, for jump codes "01"
 * and "02", accept and reject buttons or a status line. The jump code picks the kind of row and
 * the apply status picks what that row shows. Rows are freshly inflated every time. Button taps go
 * to an optional listener set through setListener, carrying the row position with action "1" for
 * accept or "2" for reject, after Utils.isFastClick filters repeated taps.
 */
package com.jalnotor.trace.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotor.trace.R;
import com.jalnotor.trace.entity.MessageContent;
import com.jalnotor.trace.util.DateUtils;
import com.jalnotor.trace.util.Utils;
import com.jalnotor.trace.util.ValueUtils;

import java.util.List;

public class MessageListAdapter extends BaseAdapter {

    Context context;
    List<MessageContent> messages;
    OnMessageActionListener listener;

    public MessageListAdapter(Context context, List<MessageContent> messages) {
        this.context = context;
        this.messages = messages;
    }

    public void setListener(OnMessageActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int i) {
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored and a new row is inflated each time, so button and status
        // visibility set for one message never leaks into another row.
        View view = LayoutInflater.from(context).inflate(R.layout.my_message_list_item,null);

        TextView title = view.findViewById(R.id.ItemText);
        TextView content = view.findViewById(R.id.ItemText1);
        TextView time = view.findViewById(R.id.time_tv);
        TextView statusTv = view.findViewById(R.id.apply_status_tv);

        LinearLayout buttonsLayout = view.findViewById(R.id.table_buttons_ll);
        Button acceptButton = view.findViewById(R.id.accept_button);
        Button rejectButton = view.findViewById(R.id.not_accept_button);

        MessageContent message = messages.get(position);

        String applyStatus = message.getApplyStatus();
        // jumpCode must be non-null since equals is called on it; a blank applyStatus falls
        // through to the last branch, which hides both buttons and status.
        String jumpCode = message.getJumpCode();
        if (jumpCode.equals("02") && ValueUtils.isNotBlank(applyStatus)) {
            // For code "02", status "0" means not yet handled, so the buttons are shown; any other
            // non-blank status becomes text, "1" showing as agreed and every other value as
            // rejected.
            if (message.getApplyStatus().equals("0")) {
                buttonsLayout.setVisibility(View.VISIBLE);
                statusTv.setVisibility(View.GONE);
            } else {
                buttonsLayout.setVisibility(View.GONE);

                statusTv.setVisibility(View.VISIBLE);
                statusTv.setText(applyStatus.equals("1") ? "已同意" : "已拒绝");
                statusTv.setTextColor(context.getResources().getColor(R.color.app_theme_color));
            }
        } else if (jumpCode.equals("01") && ValueUtils.isNotBlank(applyStatus)) {
            // For code "01" no buttons are offered; status "1" says the other side agreed, "2"
            // that it refused, and any other value that it is still waiting, in a different text
            // color from code "02".
            buttonsLayout.setVisibility(View.GONE);

            statusTv.setVisibility(View.VISIBLE);
            statusTv.setText(applyStatus.equals("1") ? "对方已同意" : (applyStatus.equals("2") ? "对方已拒绝" : "等待对方处理"));
            statusTv.setTextColor(context.getResources().getColor(R.color.text_11));
        } else {
            // Any other code, or a blank status, shows neither buttons nor status text.
            buttonsLayout.setVisibility(View.GONE);
            statusTv.setVisibility(View.GONE);
        }

        // 事件监听
        acceptButton.setOnClickListener( v -> {
            // Listeners are attached even when the buttons are hidden; the action "1" matches the
            // status value that code "02" rows display as agreed.
            if (Utils.isFastClick(v)) {
                return;
            }

            // 同意
            if (listener != null) {
                listener.onAction(position,"1");
            }
        });
        rejectButton.setOnClickListener( v -> {
            if (Utils.isFastClick(v)) {
                return;
            }
            if (listener != null) {
                // Reject reports "2", the status value that code "02" rows display as rejected.
                listener.onAction(position,"2");
            }
        });

        title.setText(message.getTitle());
        content.setText(message.getContent());

        time.setText(DateUtils.formatDate(message.getCreateTime()));

        return view;
    }

    public interface OnMessageActionListener {
        void onAction(int index,String action);

    }
}
