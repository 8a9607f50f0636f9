/*
 * Displays a web page in a WebView: either the terms page, in a logged-in or logged-out variant,
 * or a promotion page whose address comes from the intent. terms_condition reads the intent
 * extras, returns the URL to load and retitles the bar for promotions. MyBrowser keeps followed
 * links inside the same WebView.
 */
package com.mobile.bnperks;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.mobile.bnperks.globalController.GlobalFunction;

public class Terms_condition extends AppCompatActivity {
    WebView wv;
    final String mimeType = "text/html";
    final String encoding = "UTF-8";
    ProgressDialog pDialog;
    String res;
    View actionBarView;
    boolean isLogin = false, isPromo;
    public String Terms_condition_url = "https://www.rewards.example/api/includes/terms_and_conditions.php?platformCode=04&programCode=20";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.terms_condition);
        wv = findViewById(R.id.wv_static_page);

        wv.setWebViewClient(new MyBrowser());
        wv.getSettings().setLoadsImagesAutomatically(true);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wv.loadUrl(terms_condition());

        // This sets the default title; for promotions, the terms_condition() call on the next line
        // sets the title back to "Latest Offers", so this order decides the final title.
        initializeActionBar("Terms & Conditions");
        terms_condition();

    }

    public String terms_condition() {
        Intent in = getIntent();

        isLogin = in.getBooleanExtra("islogin", false);
        isPromo = in.getBooleanExtra("promo", false);

        // "islogin" takes precedence, so when both extras are true the login terms page is loaded.
        if (isLogin == true) {
            Terms_condition_url = "https://www.rewards.example/api/includes/terms_and_conditions_login.php?platformCode=04&programCode=20";
        } else if (isPromo) {
            initializeActionBar("Latest Offers");
            // For promotions, the URL is used exactly as given in the "web_url" extra.
            Terms_condition_url = in.getStringExtra("web_url");
        } else
            Terms_condition_url = "https://www.rewards.example/api/includes/terms_and_conditions.php?platformCode=04&programCode=20";

        return Terms_condition_url;

    }

    private void initializeActionBar(String title) {
        actionBarView = GlobalFunction.setActionBarForActionbarActivity(this, R.layout.actionbar_plain, title);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setCustomView(actionBarView);
        }
    }

    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads each followed link in this same WebView and returns true, so the link is not
            // handed to another app.
            view.loadUrl(url);
            return true;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        IndexMenuController.isAppInBackGround = false;
    }

}
