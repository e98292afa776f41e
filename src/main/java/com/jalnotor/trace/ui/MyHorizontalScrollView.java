package com.jalnotor.trace.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.jalnotor.trace.R;
import com.jalnotor.trace.adapter.FriendListAdapter;

/**
 * A horizontal gallery: its child LinearLayout id_gallery holds one view per adapter position,
 * and a tap on one is reported with its index.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

    private OnItemClickListener listener;

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Rebuilds the gallery from the adapter: the friends, then the add tile. */
    public void setAdapter(FriendListAdapter adapter) {
        LinearLayout gallery = findViewById(R.id.id_gallery);
        gallery.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, gallery);
            final int index = i;
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(v, index);
                }
            });
            gallery.addView(view);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onClick(View view, int index);
    }
}
