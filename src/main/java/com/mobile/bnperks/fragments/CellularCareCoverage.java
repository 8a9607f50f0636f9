/*
 * Shows cellular care coverage details fetched from the server for program code "20". onCreateView
 * starts the request through fetchCoverage and then finds the views. On a "success" reply, the
 * response callback reveals the content container and passes the data fields to the four-argument
 * setContent. That method loads the main WebView from a URL and the additional-info WebView from
 * HTML, and wires a toggle for the terms WebView. The callback uses views that onCreateView
 * assigns after fetchCoverage returns, so the reply must arrive after those assignments.
 */
package com.mobile.bnperks.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mobile.bnperks.JSONController.JSONHandler;
import com.mobile.bnperks.R;
import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.bnperks.interfaces.FragmentActionListener;

import org.json.JSONException;
import org.json.JSONObject;

public class CellularCareCoverage extends BaseFragment {
    //initializing component--->
    private WebView contentWebView, termsAndConditionsFnbtHi5,addinfoText;
    private ScrollView scrollView;
    /**
     * progCode is fixed at "20" and is sent as the programCode request field. content, terms and
     * addInfo hold the strings from the last successful reply.
     */
    private String progCode = "20", content,terms,addInfo;
    private TextView termsAndConditionsFnbtTextHi5;
    private FragmentActionListener fragmentActionListener = null;
    private LinearLayout linlay;
    private ProgressDialog progressDialog;


    //REFERENCE OF PROGRAM CODE--->
    private final String PROG_CODE_GENGOLD = "01", PROG_CODE_BENEFITS_PLUS = "02",
            PROG_CODE_BN_PERKS = "15", PROG_CODE_FNBT_REWARDS = "20",
            PROG_CODE_MEMBER_PERKS = "19", PROG_CODE_MARINE_PERKS = "22";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.cellular_care_coverage_fragment, container, false);

        Log.e("Code in Fragment", progCode);

        //Instantiate components--->
        termsAndConditionsFnbtHi5 = rootView.findViewById(R.id.terms_and_conditions_fnbt_hi5);
        //Fetching the coverage content from the server--->
        fetchCoverage();
        //set content on these components--->
        linlay = rootView.findViewById(R.id.linearlay);
        // The container stays hidden until the response callback receives message "success" and
        // makes it visible, so no empty coverage is shown on failure.
        linlay.setVisibility(View.GONE);
        contentWebView = rootView.findViewById(R.id.content);
        // A transparent WebView background lets the layout's own background show through the HTML.
        contentWebView.setBackgroundColor(Color.TRANSPARENT);
        termsAndConditionsFnbtTextHi5 = rootView.findViewById(R.id.terms_and_conditions_fnbt_text_hi5);
        // JavaScript is enabled only for the main content WebView, which loads the remote file
        // URL; the terms and additional-info WebViews keep their default settings.
        contentWebView.getSettings().setJavaScriptEnabled(true);
        termsAndConditionsFnbtHi5.setBackgroundColor(Color.TRANSPARENT);


        scrollView = rootView.findViewById(R.id.scroll_view);
        addinfoText = rootView.findViewById(R.id.tv_additional_family_members);
        // Transparent, like the other two WebViews, so all three HTML blocks blend with the layout
        // background.
        addinfoText.setBackgroundColor(Color.TRANSPARENT);


        return rootView;
    } //onCreateView ends............................................................................................



    private  void fetchCoverage(){

        // A new handler is created for each fetch; the dialog below is stored in a field so the
        // callback can dismiss it.
        JSONHandler jsonHandler = new JSONHandler(getContext());

        // The dialog is dismissed as soon as the reply, or the lack of one, arrives.
        progressDialog = ProgressDialog.show(getContext(), "", "Loading...");

        jsonHandler.postJSONRequest(paramsforCellularDynamic(),true, false,new JSONHandler.ResponseListener() {
            @Override
            public void response(boolean success, JSONObject response) {
                // Dismissed before any checks, so the spinner closes on failure, on a
                // non-"success" message and on parse errors alike.
                progressDialog.dismiss();
                if (success) {
                    // successValue is only logged; whether content is shown depends on the message
                    // text alone.
                    Boolean successValue = response.optBoolean("success",false);
                    String message = response.optString("message", "");

                    Log.d("alertTest", "successValue ==> "+successValue);

                    // optString returns "" when "message" is missing, so such a reply takes the
                    // failure branch.
                    if (message.equals("success")) {

                        linlay.setVisibility(View.VISIBLE);
                        Log.e("#Success", "True");
                        // Each getString throws if its key is missing or null, for example a reply
                        // without "file_url". setContent is then skipped, but the container was
                        // already made visible.
                        try {
                            JSONObject jsonObject = response.getJSONObject("data");
                            content = jsonObject.getString("content");
                            terms = jsonObject.getString("terms");
                            addInfo = jsonObject.getString("additionalInfo");
                            String fileUrl = jsonObject.getString("file_url");
                            // The four-argument overload is used, so the main area shows file_url
                            // rather than the content HTML.
                            setContent(content, terms,addInfo,fileUrl);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("#Success", "False");
                        }
                    } else
                        Log.e("#Success", "False");
                }
            } //Override method ends ......................................................................................

        });



    }

    /**
     * Platform code is sent as "01"; the program code is the progCode field.
     */
    private JSONObject paramsforCellularDynamic() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action","cellularInfo");
            jsonObject.put("platformCode", "01");
            jsonObject.put("programCode", progCode);
            jsonObject.put("api_version", "1.01");
        }
        catch (JSONException e) { }

        // If a put failed, the object is still returned with the fields added before the failure.
        return jsonObject;
    }



//------> Set content on the components-------->

    public void setContent(String content, final String terms, String additionalInfo) {
        //Setting content on these components--->
        // Renders the HTML string directly. This overload takes no file URL.
        contentWebView.loadData(content,"text/html; charset=utf-8", "UTF-8");


        // Each click toggles the terms WebView between GONE and VISIBLE and reloads the terms
        // HTML, even when hiding it.
        termsAndConditionsFnbtTextHi5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                termsAndConditionsFnbtHi5.loadData(terms, "text/html; charset=utf-8", "UTF-8");
                if (termsAndConditionsFnbtHi5.getVisibility() == View.GONE) {
                    termsAndConditionsFnbtHi5.setVisibility(View.VISIBLE);
                    // The scroll is posted so it runs after the newly visible terms view is laid
                    // out, bringing the terms heading to the top.
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.scrollTo(0, termsAndConditionsFnbtTextHi5.getTop());
                        }
                    });
                } else termsAndConditionsFnbtHi5.setVisibility(View.GONE);
            }
        });
        addinfoText.loadData(additionalInfo,"text/html; charset=utf-8", "UTF-8");


    }


    /**
     * Same wiring as the three-argument overload, except that the main WebView loads fileUrl.
     */
    public void setContent(String content, final String terms, String additionalInfo,String fileUrl) {
        //Setting content on these components--->
        // The main content is loaded from the file url instead of the html content
        contentWebView.loadUrl(fileUrl);

        termsAndConditionsFnbtTextHi5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                termsAndConditionsFnbtHi5.loadData(terms, "text/html; charset=utf-8", "UTF-8");
                if (termsAndConditionsFnbtHi5.getVisibility() == View.GONE) {
                    termsAndConditionsFnbtHi5.setVisibility(View.VISIBLE);
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.scrollTo(0, termsAndConditionsFnbtTextHi5.getTop());
                        }
                    });
                } else termsAndConditionsFnbtHi5.setVisibility(View.GONE);
            }
        });
        // Additional info is always rendered from HTML, whichever overload runs.
        addinfoText.loadData(additionalInfo,"text/html; charset=utf-8", "UTF-8");


    }

    @Override
    public boolean onBackPressed() {
        // The listener is set in onAttach, which throws unless the host implements it. This always
        // reports the back press as handled after asking the host to remove the fragment.
        fragmentActionListener.removeFragment();
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement FragmentActionListener; otherwise attaching fails with
        // ClassCastException.
        if (context instanceof FragmentActionListener){
            fragmentActionListener = (FragmentActionListener)
                    context;
        } else throw new ClassCastException(context.toString()
                + " must implemenet FragmentActionListener");
    }
}
