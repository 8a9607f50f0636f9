/*
 * Shows a screen for a cash-back savings programme. It has an optional title bar, a fixed
 * informational web page embedded as a child fragment, and a "get started" button. On creation it
 * reads stored credentials and posts them to fetch a personal cash-back link, which the async
 * response writes into cashBackRewardURL. The button reads that field only when tapped, and then
 * asks for confirmation before the activity's main container is swapped for a web view of the
 * link. Back presses are handed to the host activity through FragmentActionListener, which
 * onAttach requires.
 */
package com.mobile.bnperks.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mobile.bnperks.IndexMenuController;
import com.mobile.bnperks.JSONController.JSONHandler;
import com.mobile.bnperks.R;
import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.bnperks.interfaces.FragmentActionListener;
import com.mobile.globalController.GlobalController;

import org.json.JSONException;
import org.json.JSONObject;

public class SavingXpress extends BaseFragment {
    private View rootView;
    private String name = "";
    private boolean showHeader = true;

    private SharedPreferences sharedPreferences;
    String username, password;
    private FragmentActionListener fragmentActionListener = null;

    /**
     * Stays "" until a successful response arrives, so a tap before then builds the web fragment
     * with an empty address.
     */
    String cashBackRewardURL = "";

    public SavingXpress() {
    }

    /**
     * Name and header flag go into the arguments bundle so they survive fragment recreation;
     * onCreate reads them back.
     */
    public static SavingXpress newInstance(String name, boolean showHeader) {
        SavingXpress fragment = new SavingXpress();
        Bundle args = new Bundle();
        args.putString("name", name);
        args.putBoolean("showHeader", showHeader);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, such as after the no-arg constructor, the fragment keeps name "" and
        // shows the header.
        Bundle bundle = getArguments();
        if (bundle != null) {
            name = bundle.getString("name", "");
            showHeader = bundle.getBoolean("showHeader", true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_saving_xpress, container, false);

        // Credentials must be loaded before the request is built
        initialization();

        callAPItoGetSavingExpressURL();

        return rootView;
    }

    private void initialization() {
        RelativeLayout topBar;
        TextView barName;

        // Missing credentials come back as "" and are sent in the request body unchanged.
        sharedPreferences = getActivity().getSharedPreferences(GlobalController.credentialsFile, Context.MODE_PRIVATE);
        username = sharedPreferences.getString("username", "");
        password = sharedPreferences.getString("password", "");

        topBar = rootView.findViewById(R.id.top_bar_view_hear_in_america);
        barName = rootView.findViewById(R.id.bar_text);


        // With the header on, the bar is made visible and titled with name; with it off, GONE
        // removes it from the layout.
        if (showHeader) {
            if (topBar.getVisibility() == View.GONE) {
                topBar.setVisibility(View.VISIBLE);
            }
            barName.setText(name);
        } else {
            topBar.setVisibility(View.GONE);
        }

        WebViewControllerFragment fragment = WebViewControllerFragment.create("https://www.loyalty-portal.example/api/raw/savingsxpress.html", "", false,
                getString(R.string.full_host_url));

        // The child fragment manager ties the embedded page to this fragment's lifecycle inside
        // child_container.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.child_container, fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();


        Button getStarted = rootView.findViewById(R.id.get_started);
        getStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The link is read at click time rather than at setup, so it picks up whatever the
                // async response has stored by then.
                Fragment fragment = WebViewControllerFragment.create(cashBackRewardURL, "SavingsXpress", true,
                        getString(R.string.full_host_url));

                leaveApp(fragment);
            }
        });
    }

    private void leaveApp(final Fragment fragment) {
        // Because the dialog is not cancelable, only Ok or Cancel dismisses it.
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

        SpannableString mSpannableString = new SpannableString(GlobalController.programNameRegistered);
        mSpannableString.setSpan(new AbsoluteSizeSpan(18, true), 3, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        alertDialog.setTitle(GlobalController.programNameRegistered);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(getString(R.string.merchant_msg));

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


                // If the fragment has lost its activity, navigation is skipped, but menuRequired
                // is still reset to -1.
                if (getActivity() != null) {
                    // The back-stack entry lets back navigation return to this screen from the web
                    // view.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack(null).commit();
                }
                IndexMenuController.menuRequired = -1;


            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.cancel();
                    }
                });
        alertDialog.show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onBackPressed calls the listener without a null check, so a host that is not a
        // FragmentActionListener is rejected here.
        if (context instanceof FragmentActionListener) {
            fragmentActionListener = (FragmentActionListener) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implemenet FragmentActionListener");
        }
    }

    private void callAPItoGetSavingExpressURL(){
        new JSONHandler(getActivity()).postJSONRequest(GenerateJsonForSavingXpress(new JSONObject()), true, false, new JSONHandler.ResponseListener() {
            @Override
            public void response(boolean isSuccessful, JSONObject json) throws JSONException {
                JSONObject result = json.getJSONObject("data");
                Log.d("SavingXpress", "Data   " + isSuccessful + " JSON=> " + result);
                if(isSuccessful) {
                    Log.d("SavingXpress", "URL   " + result.optString("cashback_link"));
                    // optString yields "" when cashback_link is absent, so a successful reply
                    // without that key clears the link.
                    cashBackRewardURL =result.optString("cashback_link");
                }
            }
        });
    }

    /**
     * Fills and returns the same object it was given; on a JSONException the trace is printed and
     * the partly filled object is still returned.
     */
    private JSONObject GenerateJsonForSavingXpress(JSONObject mainObject){
        try {

            mainObject.put("action", "getSavingXpressLink");
            mainObject.put("username", username);
            mainObject.put("password", password);
            mainObject.put("platformCode", "04");
            mainObject.put("programCode", "20");
            mainObject.put("genId", GlobalController.getGenId(getContext()));


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mainObject;
    }

    @Override
    public boolean onBackPressed() {
    fragmentActionListener.removeFragment();
    return true;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
