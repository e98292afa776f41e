/*
 * Assembles a title-less, non-cancelable dialog from an inflated layout. The Builder fills the
 * title, message and buttons on the layout's views, and create installs the layout as the dialog's
 * content. Each button press dismisses the dialog before running its listener.
 */
package com.jalnotor.trace.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jalnotor.trace.R;

/**
 * 提示弹窗：标题、内容和两个按钮，由 Builder 组装。
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        /**
         * One dialog per Builder, so every call to create returns this same instance.
         */
        private CustomDialog dialog;
        private View layout;
        private TextView titleText;
        private TextView messageText;
        private Button positiveButton;
        private Button negativeButton;

        public Builder(Context context) {
            dialog = new CustomDialog(context);
            // Inflated with no parent, so the views exist and can be filled before create attaches
            // them.
            layout = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);
            titleText = layout.findViewById(R.id.ui_dialog_title);
            messageText = layout.findViewById(R.id.ui_dialog_message);
            positiveButton = layout.findViewById(R.id.ui_dialog_positive);
            negativeButton = layout.findViewById(R.id.ui_dialog_negative);
        }

        public Builder setTitle(String title) {
            titleText.setText(title);
            return this;
        }

        public Builder setMessage(String message) {
            messageText.setText(message);
            return this;
        }

        /**
         * The message TextView, for callers that fill it themselves (e.g. with clickable spans).
         */
        public TextView getMessageView() {
            return messageText;
        }

        public Builder setPositiveButton(String text, View.OnClickListener listener) {
            setButton(positiveButton, text, listener);
            return this;
        }

        public Builder setNegativeButton(String text, View.OnClickListener listener) {
            setButton(negativeButton, text, listener);
            return this;
        }

        /** A button is shown only once set; a press closes the dialog and then runs the listener. */
        private void setButton(Button button, String text, View.OnClickListener listener) {
            button.setText(text);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(view -> {
                // Dismissing first means the listener runs with this dialog already closed.
                dialog.dismiss();
                listener.onClick(view);
            });
        }

        /** The dialog is left only through its buttons. */
        public CustomDialog create() {
            // Android requires window features to be requested before content is set, so this call
            // must stay ahead of setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layout);
            dialog.setCancelable(false);
            return dialog;
        }
    }
}
