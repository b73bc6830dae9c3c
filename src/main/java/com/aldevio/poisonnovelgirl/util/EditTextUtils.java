/*
 * Works as a TextWatcher on one EditText, and only afterTextChanged acts. After each change, text
 * longer than maxLength is cut to its first maxLength characters, the message is toasted, and the
 * cursor moves to the end.
 */
package com.aldevio.poisonnovelgirl.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入字数限制：text past maxLength is cut off and the message is shown.
 */
public class EditTextUtils implements TextWatcher {
    private int maxLength;
    private String message;
    private EditText editText;

    public EditTextUtils(int maxLength, String message, EditText editText) {
        this.maxLength = maxLength;
        this.message = message;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLength) {
            Toaster.showShort(message);
            // setText fires this watcher again, but the shortened text is no longer over the
            // limit, so that second call does nothing.
            editText.setText(s.subSequence(0, maxLength));
            editText.setSelection(editText.getText().length());
        }
    }
}
