/*
 * Wires an activity's shared title bar. setupTitle finds the title, back and end views in the
 * activity's layout, sets the text and routes back clicks to onClick, which replays them as a BACK
 * key press. setEndButton uses a view found there, so setupTitle must run first.
 */
package com.jalnotor.trace.util;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvetix.activity.BaseActivity;
import com.jalnotor.trace.R;

public class TitleBarHelper implements View.OnClickListener {

    private BaseActivity baseActivity;
    private TextView titleName;
    private ImageView backButton;
    private TextView endButton;

    public void setupTitle(BaseActivity baseActivity, String name){
        this.baseActivity=baseActivity;
        titleName=baseActivity.findViewById(R.id.title_name);
        backButton=baseActivity.findViewById(R.id.title_back_button);
        endButton=baseActivity.findViewById(R.id.end_button);

        titleName.setText(name);
        backButton.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped.
        if (Utils.isFastClick(v)){
            return;
        }
        switch (v.getId()){
            case R.id.title_back_button:
                // A synthetic BACK key-down goes through the activity's own onKeyDown handling.
                baseActivity.onKeyDown(KeyEvent.KEYCODE_BACK,new KeyEvent(KeyEvent.ACTION_DOWN,0));
                break;
        }
    }

    public void setEndButton(View.OnClickListener listener,String str){
        endButton.setVisibility(View.VISIBLE);
        endButton.setText(str);
        endButton.setOnClickListener(listener);
    }
}
