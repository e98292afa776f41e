/*
 * Builds the app's loading and message dialogs in code, with no layout files. showLoadingDialog
 * creates and shows a loading dialog and returns it. The caller keeps that Dialog and later passes
 * it to dismissDialog, which does nothing when the dialog is null or already hidden.
 * showMessageDialog shows an alert whose single button only closes it.
 */
package com.jalnotor.trace.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载框和提示框
 */
public class DialogUtils {

    /**
     * 创建加载框：转圈和一行文字，点外面不关闭
     */
    public static Dialog createLoadingDialog(Context context, String message) {
        // 20 dp converted to pixels: on a density 3.0 screen this is 60 px, and the text gets half
        // of that, 30 px, above it.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Color.WHITE);
        layout.addView(new ProgressBar(context));
        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setPadding(0, padding / 2, 0, 0);
        layout.addView(textView);

        Dialog dialog = new Dialog(context);
        dialog.setContentView(layout);
        // The transparent window background means only the white layout shows, without the
        // dialog's default frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Only outside taps are blocked; the dialog stays cancelable, so the back key can still
        // close it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 创建并显示加载框
     */
    public static Dialog showLoadingDialog(Context context, String message) {
        Dialog dialog = createLoadingDialog(context, message);
        dialog.show();
        return dialog;
    }

    /**
     * 关闭正在显示的对话框
     */
    public static void dismissDialog(Dialog dialog) {
        // These checks let callers call this more than once, or before any dialog was created.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 显示带“确定”按钮的提示框
     */
    public static void showMessageDialog(Context context, String title, String message) {
        // With a null listener, tapping the button just dismisses the dialog.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", null)
                .show();
    }
}
