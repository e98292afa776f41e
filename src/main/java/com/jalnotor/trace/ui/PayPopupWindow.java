/*
 * Builds a full-width popup that shows a recharge plan's name and price with a choice of payment
 * type. Pressing pay calls the listener with the chosen type. Beyond construction, the wrapper
 * exposes only showAtLocation and dismiss on the inner PopupWindow.
 */
package com.jalnotor.trace.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalnotor.trace.R;
import com.jalnotor.trace.entity.RechargeSetting;

/**
 * 支付方式弹窗：显示所选套餐和价格，选择支付宝("1")或微信("2")后由支付按钮交给监听。
 * It holds its PopupWindow rather than extending it, so that showAtLocation takes only a View
 * (PopupWindow's IBinder overload would make the caller's findViewById call ambiguous).
 */
public class PayPopupWindow {

    private PopupWindow popupWindow;

    public PayPopupWindow(Context context, RechargeSetting setting, OnPayListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.pay_popup_window, null);
        TextView planText = view.findViewById(R.id.ui_pay_plan_text);
        TextView priceText = view.findViewById(R.id.ui_pay_price_text);
        RadioGroup typeGroup = view.findViewById(R.id.ui_pay_type_group);

        planText.setText(setting.getNameApp());
        // The price text is the currency string resource followed by the string form of the actual
        // price.
        priceText.setText(context.getString(R.string.rmb) + setting.getActualPrice().toString());
        // The checked button is read when pay is pressed, and any id other than the WeChat one,
        // including none checked, yields "1".
        view.findViewById(R.id.ui_pay_button).setOnClickListener(button ->
                listener.onPay(typeGroup.getCheckedRadioButtonId() == R.id.ui_pay_wechat ? "2" : "1"));

        // The width matches the parent, the height wraps the content, and the last argument makes
        // the popup focusable.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public interface OnPayListener {
        /** payType: "1" 支付宝, "2" 微信 */
        void onPay(String payType);
    }
}
