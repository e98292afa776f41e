/*
 * Shows a dialog of five number wheels for year, month, day, hour and minute, each starting at the
 * current time. The years are limited to the current one and the five before it. Changing the year
 * or month recomputes the last day of the chosen month for the day wheel. Confirm formats the
 * wheels' values, dismisses and calls the listener; cancel only dismisses.
 */
package com.jalnotor.trace.ui.datechoosewheel;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jalnotor.trace.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 日期时间选择弹窗：年、月、日、时、分各一个滚轮，初始为当前时间。确定后把所选时间以
 * "yyyy-MM-dd HH:mm:ss" 文本交给监听。
 */
public class DateChooseWheelViewDialog {

    private Dialog dialog;
    private TextView titleText;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;

    public DateChooseWheelViewDialog(Context context, DateSelectListener listener) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.date_choose_dialog);
        titleText = dialog.findViewById(R.id.ui_date_title);
        yearPicker = dialog.findViewById(R.id.ui_date_year);
        monthPicker = dialog.findViewById(R.id.ui_date_month);
        dayPicker = dialog.findViewById(R.id.ui_date_day);
        hourPicker = dialog.findViewById(R.id.ui_date_hour);
        minutePicker = dialog.findViewById(R.id.ui_date_minute);

        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        setRange(yearPicker, year - 5, year, year);
        // Calendar months count from 0, so one is added to show 1 to 12.
        setRange(monthPicker, 1, 12, now.get(Calendar.MONTH) + 1);
        setRange(dayPicker, 1, now.getActualMaximum(Calendar.DAY_OF_MONTH), now.get(Calendar.DAY_OF_MONTH));
        setRange(hourPicker, 0, 23, now.get(Calendar.HOUR_OF_DAY));
        setRange(minutePicker, 0, 59, now.get(Calendar.MINUTE));
        // 年或月变了，日的范围随之变
        NumberPicker.OnValueChangeListener monthChanged = (picker, oldVal, newVal) -> dayPicker.setMaxValue(
                new GregorianCalendar(yearPicker.getValue(), monthPicker.getValue() - 1, 1)
                        .getActualMaximum(Calendar.DAY_OF_MONTH));
        // Both wheels share one listener because the month length depends on both: February gives
        // 29 days in 2024 and 28 in 2023. NumberPicker pulls a selected day beyond the new maximum
        // back to it.
        yearPicker.setOnValueChangedListener(monthChanged);
        monthPicker.setOnValueChangedListener(monthChanged);

        dialog.findViewById(R.id.ui_date_cancel).setOnClickListener(view -> dialog.dismiss());
        dialog.findViewById(R.id.ui_date_confirm).setOnClickListener(view -> {
            // Seconds are always written as 00, and Locale.US keeps the digits ASCII, so
            // 2024-03-07 09:05 gives "2024-03-07 09:05:00".
            String text = String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:00", yearPicker.getValue(),
                    monthPicker.getValue(), dayPicker.getValue(), hourPicker.getValue(), minutePicker.getValue());
            dialog.dismiss();
            // The listener runs after the dialog is dismissed and always receives true for
            // isFormat.
            listener.onDateChosen(text, true);
        });
    }

    private void setRange(NumberPicker picker, int min, int max, int value) {
        // The range is set before the value, so the value is checked against the new bounds rather
        // than the previous ones.
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
    }

    public void setDialogTitle(String title) {
        titleText.setText(title);
    }

    public void showDialog() {
        dialog.show();
    }

    public interface DateSelectListener {
        /** date: the chosen time as "yyyy-MM-dd HH:mm:ss"; isFormat: it is in that format */
        void onDateChosen(String date, boolean isFormat);
    }
}
