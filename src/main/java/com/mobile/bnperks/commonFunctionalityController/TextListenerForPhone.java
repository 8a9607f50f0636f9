/*
 * afterTextChanged strips everything but digits, rebuilds the text with separators and writes it
 * back, while the formatting flag stops that write from triggering another round of formatting.
 */
package com.mobile.bnperks.commonFunctionalityController;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Formats the digits typed into a phone field as (555) 123-4567, ten digits at most.
 */
public class TextListenerForPhone implements TextWatcher {
    private final EditText phoneField;
    private boolean formatting = false;

    public TextListenerForPhone(EditText phoneField) {
        this.phoneField = phoneField;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        String digits = s.toString().replaceAll("\\D", "");
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < digits.length() && i < 10; i++) {
            // A separator goes only before the first, fourth and seventh digits: 5551234567
            // becomes (555) 123-4567, 55512 becomes (555) 12, and an eleventh digit is dropped.
            formatted.append(i == 0 ? "(" : i == 3 ? ") " : i == 6 ? "-" : "").append(digits.charAt(i));
        }
        formatting = true;
        s.replace(0, s.length(), formatted);
        // The cursor moves to the end, because the rebuilt text can differ in length from what was
        // typed.
        phoneField.setSelection(s.length());
        formatting = false;
    }
}
