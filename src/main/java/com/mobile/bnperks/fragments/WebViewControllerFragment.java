/*
 * create stores the resolved URL, the title and the header flag as arguments, and onCreateView
 * reads them back to fill the header and load the page, so the fragment must be made through
 * create.
 */
package com.mobile.bnperks.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mobile.bnperks.R;

/**
 * Shows a web page, with a title bar when asked. A URL without a scheme is taken relative to the
 * host URL.
 */
public class WebViewControllerFragment extends Fragment {

    public static WebViewControllerFragment create(String url, String title, boolean showHeader, String hostUrl) {
        WebViewControllerFragment fragment = new WebViewControllerFragment();
        Bundle args = new Bundle();
        // Text that starts with letters and a colon counts as having a scheme and is kept as it
        // is; otherwise hostUrl and url are joined as plain strings, so any slash between them
        // must already be in one of them.
        args.putString("url", url.matches("(?i)[a-z]+:.*") ? url : hostUrl + url);
        args.putString("title", title);
        args.putBoolean("showHeader", showHeader);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_web_view_controller, container, false);
        TextView header = rootView.findViewById(R.id.header_title);
        header.setText(getArguments().getString("title"));
        header.setVisibility(getArguments().getBoolean("showHeader") ? View.VISIBLE : View.GONE);

        WebView webView = rootView.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString("url"));
        return rootView;
    }
}
