/*
 * Screen with two buttons. One asks the system to exempt this package from battery optimization,
 * or reports that it already is exempt, and the other opens the system's main Settings screen. On
 * Android 9 and above it also plays the animated R.drawable.setting image, decoded through
 * ImageDecoder.
 */
package com.jalnotor.trace.activity.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;

import com.melvetix.util.ToastUtils;
import com.jalnotor.trace.R;
import com.jalnotor.trace.base.MyBaseActivity;
import com.jalnotor.trace.util.TitleBarHelper;
import com.jalnotor.trace.util.Utils;

public class MyPermissionSettingsActivity extends MyBaseActivity implements View.OnClickListener {
    
    Button batteryOptimizationButton;
    Button settingsButton;
    ImageView gifImage;

    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean isBatteryOptimizationIgnored() {
        // Stays false when the PowerManager service cannot be obtained, which sends a tap on the
        // first button down the request path.
        boolean result = false;
        PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            result = powerManager.isIgnoringBatteryOptimizations(getPackageName());
        }
        return result;
    }

    private void showSettingGif() {
        // ImageDecoder needs API 28; on an animated source it returns an animatable drawable, and
        // only that kind is started, while a still image is just shown. Any decode failure is
        // printed and the view keeps its previous image.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Drawable animatableImageDrawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(getResources(), R.drawable.setting));
                gifImage.setImageDrawable(animatableImageDrawable);
                // getDrawable() returns the drawable set just above, so it is the object that
                // passed the instanceof test.
                if (animatableImageDrawable instanceof Animatable){
                    ((Animatable)gifImage.getDrawable()).start();
                } 
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void requestIgnoreBatteryOptimization() {
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            // The package: URI names this app as the one to exempt; any exception from building or
            // starting the intent, such as no screen handling the action, is only printed.
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.my_permission_setting);
        TitleBarHelper titleBarHelper = new TitleBarHelper();
        titleBarHelper.setupTitle(this, "权限设置");
        initViews();
        batteryOptimizationButton = findViewById(R.id.setting_button_1);
        settingsButton = findViewById(R.id.setting_button_2);
        gifImage = findViewById(R.id.setting_gif);
        batteryOptimizationButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);

        // 如果系统版本不低于9.0
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            showSettingGif();
        } 
    }
    
    @Override
    public void onClick(View v) {
        if(Utils.isFastClick(v)) {
            return;
        }

        int id = v.getId();
        switch (id) {
            case R.id.setting_button_1: {
                // Already exempt means only a toast; otherwise the system prompt is shown.
                if (isBatteryOptimizationIgnored()) {
                    ToastUtils.showLong(this, "已经加入电池优化白名单");
                } else {
                    requestIgnoreBatteryOptimization();
                }
            } break;
            case R.id.setting_button_2: {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            } break;
        }
    }
    
    private void initViews() {
        
    }
    
    private void refreshState() {
    }
}
