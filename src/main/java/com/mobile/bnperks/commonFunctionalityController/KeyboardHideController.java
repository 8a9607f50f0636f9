/*
 * The listener runs on each touch event the root view itself receives and hides the keyboard for
 * that window, returning false so the touch is not consumed and normal handling goes on; touches
 * that a child view consumes never reach it.
 */
package com.mobile.bnperks.commonFunctionalityController;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard when the user touches the given view outside its text fields.
 */
public class KeyboardHideController {

    public KeyboardHideController(final Activity activity, View rootView) {
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                return false;
            }
        });
    }
}
