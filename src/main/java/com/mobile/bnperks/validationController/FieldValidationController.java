package com.mobile.bnperks.validationController;

import android.app.Activity;
import android.content.Context;
import android.util.Patterns;
import android.widget.EditText;

/**
 * Checks form fields; a field that fails shows its error.
 */
public class FieldValidationController {

    public FieldValidationController(Activity activity) {
    }

    /** False, with an error on the field, when it is empty or not an email address. */
    public boolean checkEmailFieldEmptyStrict(EditText field) {
        String email = field.getText().toString().trim();
        if (email.isEmpty()) {
            field.setError("Please enter your email address");
            return false;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            field.setError("Please enter a valid email address");
            return false;
        }
        return true;
    }

    /** False when the field holds no ten-digit phone number; the error shows when showError. */
    public boolean mob_empty_validation(EditText field, Context context, boolean showError) {
        if (field.getText().toString().replaceAll("\\D", "").length() == 10) {
            return true;
        }
        if (showError) {
            field.setError("Please enter a valid mobile number");
        }
        return false;
    }
}
