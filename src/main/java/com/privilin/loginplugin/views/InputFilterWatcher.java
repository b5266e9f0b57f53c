/*
 * Keeps an EditText free of the characters that ZHBindView.stripInvalidChars removes. After every
 * change it re-reads the whole field, and if stripping changed the text it writes the cleaned text
 * back and moves the cursor to the end.
 */
package com.privilin.loginplugin.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

final class InputFilterWatcher implements TextWatcher {

    private EditText editText;

    InputFilterWatcher(EditText editText) {
        this.editText = editText;
    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s,
                                  int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start,
                              int before, int count) {
        String originalContent = editText.getText().toString();
        String newContent = ZHBindView.stripInvalidChars(originalContent);
        // This equality check ends the recursion. setText fires onTextChanged again, but on that
        // second pass there is nothing left to strip, so it returns without writing.
        if (!originalContent.equals(newContent)) {
            editText.setText(newContent);
            editText.setSelection(newContent.length());
        }
    }
}
