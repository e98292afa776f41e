/*
 * Caps the text of an EditText at maxLength characters and keeps a counter label showing the
 * current length against that limit.
 */
package com.jalnotor.trace.util;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

public class MaxLengthTextWatcher implements TextWatcher {
    private int maxLength = 0;
    private EditText editText = null;

    TextView counter;

    public MaxLengthTextWatcher(int maxLength, EditText editText, TextView counter) {
        this.maxLength = maxLength;
        this.editText = editText;
        this.counter = counter;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the length from editText rather than from s, so the check applies to the field
        // given to the constructor.
        Editable editable = editText.getText();
        int len = editable.length();

        int selEndIndex = 0;
        // Overlong text is cut to its first maxLength characters: with maxLength 10 and 13
        // characters present, the field is set to 10 characters and the counter reads 10/10.
        if (len > maxLength) {
            // The caret end is saved before setText, which replaces the text and its selection, so
            // the caret can be put back after trimming, clamped to the new length.
            selEndIndex = Selection.getSelectionEnd(editable);
            String str = editable.toString();
            //截取新字符串
            String newStr = str.substring(0, maxLength);
            editText.setText(newStr);
            editable = editText.getText();

            //新字符串的长度
            int newLen = editable.length();
            //旧光标位置超过字符串长度
            if (selEndIndex > newLen) {
                selEndIndex = editable.length();
            }
            //设置新光标所在的位置

            Selection.setSelection(editable, selEndIndex);
            counter.setText(maxLength + "/" + maxLength);
        } else {
            counter.setText(len + "/" + maxLength);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
