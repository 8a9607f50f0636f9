package com.mobile.bnperks.globalController;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.mobile.bnperks.R;

public class GlobalFunction {

    /**
     * Inflates layoutId with the title and readies the activity's action bar to show a custom
     * view; the caller sets the returned view as that custom view.
     */
    public static View setActionBarForActionbarActivity(AppCompatActivity activity, int layoutId, String title) {
        ActionBar bar = activity.getSupportActionBar();
        View view = LayoutInflater.from(bar != null ? bar.getThemedContext() : activity).inflate(layoutId, null);
        ((TextView) view.findViewById(R.id.title_text)).setText(title);
        if (bar != null) {
            bar.setDisplayShowTitleEnabled(false);
            bar.setDisplayShowCustomEnabled(true);
        }
        return view;
    }
}
