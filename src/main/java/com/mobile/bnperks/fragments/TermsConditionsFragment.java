/*
 * Shows one web page in a WebView, chosen from the fragment's arguments. It can be the logged-in
 * terms, a promotional address taken from the host activity's intent, or the default terms. The
 * page choice also sets the custom action-bar title, and onDestroyView hands the bar back to the
 * plain title. Links clicked inside the page load in the same WebView.
 */
package com.mobile.bnperks.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.mobile.bnperks.R;
import com.mobile.bnperks.globalController.GlobalFunction;

public class TermsConditionsFragment extends Fragment {
    private View rootView;
    WebView wv;
    final String mimeType = "text/html";
    final String encoding = "UTF-8";
    ProgressDialog pDialog;
    String res;
    View actionBarView;
    boolean isLogin = false, isPromo;
    /**
     * Only the starting value; each call to terms_condition overwrites it.
     */
    public String Terms_condition_url = "https://www.loyalty-portal.example/api/includes/terms_and_conditions.php?platformCode=04&programCode=20";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.terms_condition, container, false);

        wv = rootView.findViewById(R.id.wv_static_page);
        wv.setWebViewClient(new MyBrowser());
        wv.getSettings().setLoadsImagesAutomatically(true);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // terms_condition recomputes the address on every call, giving the same result for the
        // same arguments.
        wv.loadUrl(terms_condition());
        Log.e("termsandcondition", "terms and conditon url" + " "+terms_condition());
        initializeActionBar("Terms & Conditions");
       terms_condition();

        return rootView;
    }
    public String terms_condition(){

        Intent i = getActivity().getIntent();
        // Arguments must be set. If both flags are true, the login page wins over the promo page.
        isLogin = getArguments().getBoolean("islogin", false);
        isPromo = getArguments().getBoolean("promo", false);
        String term = "";
        if (isLogin) {
            Terms_condition_url = "https://www.loyalty-portal.example/api/includes/terms_and_conditions_login.php?platformCode=04&programCode=20";

        }

        else if(isPromo){
            initializeActionBar("Latest Offers");
            term= i.getStringExtra("web_url");
            // Only http or https extras are loaded; a missing extra or another scheme, such as
            // file, falls back to about:blank.
            Terms_condition_url = isWebUrl(term) ? term : "about:blank";
        }
        else {
            Terms_condition_url = "https://www.loyalty-portal.example/api/includes/terms_and_conditions.php?platformCode=04&programCode=20";
        }
return Terms_condition_url;
    }



    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        // The scheme check ignores case, so "HTTPS" passes, while a string with no scheme gives
        // null and fails.
        String scheme = Uri.parse(url).getScheme();
        return "https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme);
    }

    private void initializeActionBar(String title) {
        // Assumes the host is an AppCompatActivity.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        actionBarView = GlobalFunction.setActionBarForActionbarActivity(activity, R.layout.actionbar_plain, title);
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setCustomView(actionBarView);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Gives the host its own title back.
        ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (bar != null) {
            bar.setDisplayShowCustomEnabled(false);
            bar.setDisplayShowTitleEnabled(true);
        }
    }

    private class MyBrowser extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Loading the URL here and returning true keeps navigation inside this WebView instead
            // of handing it to another app.
            view.loadUrl(url);
            return true;
        }


    }


}
