/*
 * Shows a password-reset form and sends a reset request for the typed email. The submit handler
 * validates the email, posts action "resetPasswordRequest" with program code "20", and shows the
 * server's message in a toast on the UI thread if the fragment is still attached. The email field
 * is cleared as soon as the request is posted. The view also has a phone field with a country
 * picker, but its row is hidden. A second validation and request pair accepts either email or
 * phone and sends the country code and platform code "04". formatPhoneNumber turns a digit string
 * into a "(AAA) BBB-CCCC" form.
 */
package com.mobile.bnperks.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.mobile.bnperks.JSONController.JSONHandler;
import com.mobile.bnperks.R;
import com.mobile.bnperks.commonFunctionalityController.KeyboardHideController;
import com.mobile.bnperks.commonFunctionalityController.TextListenerForPhone;
import com.mobile.bnperks.validationController.FieldValidationController;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassFragment extends Fragment {
    private EditText emailAddress, etMainInfoPhoneNo;
    private Button submitButton;
    private FieldValidationController fieldValidationController;
    private CountryCodePicker countryCodePicker;
    private LinearLayout rl_noti_info_phone_code;
    private TextView error_text;
    private ImageView imgLogo;
    private final String PROG_CODE_BENEFITS_PLUS = "02",
            PROG_CODE_FNBT_REWARDS = "20", PROG_CODE_MEMBER_PERKS = "19" ,  PROG_CODE_MARINE_PERKS = "22", PROG_CODE_ALUMNI_PERKS = "23",
    PROG_CODE_FOTEGRA = "24", PROG_CODE_MERCPERKS = "25", PROG_CODE_FAUPOWERPERKS = "26", PROG_CODE_PACEPERKS = "27",  PROG_CODE_PARTNER_PERKS = "28", PROG_CODE_SALISBURYBANK = "29",
    PROG_CODE_SOTHERNSTAR = "30";
    private View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because initialization and its helpers look up views through it.
        rootView = inflater.inflate(R.layout.activity_forgot_password, container, false);
        initialization();
        return rootView;
    }
    private void initialization(){
        new KeyboardHideController(getActivity(), rootView.findViewById(R.id.rootParent));
        emailAddress = rootView.findViewById(R.id.emailAddress);
        submitButton = rootView.findViewById(R.id.submitButton);
        error_text = rootView.findViewById(R.id.error_text);
        submitButton.setOnClickListener(new ActionHandler());
        fieldValidationController = new FieldValidationController(getActivity());
        countryCodePicker = rootView.findViewById(R.id.country_code_picker);
        // The picker starts on the US, so selectedCountryCode is "1" and callForFortegra sends
        // countryCode "+1" unless the user changes it.
        countryCodePicker.setDefaultCountryUsingNameCode("US");
        etMainInfoPhoneNo = rootView.findViewById(R.id.et_noti_info_phone_no);
        etMainInfoPhoneNo.addTextChangedListener(new TextListenerForPhone(etMainInfoPhoneNo));
        rl_noti_info_phone_code = rootView.findViewById(R.id.rl_noti_info_phone_code);
        imgLogo = rootView.findViewById(R.id.logo);
        // The phone row is hidden, so the visible form asks only for the email.
        rl_noti_info_phone_code.setVisibility(View.GONE);
    }
    private class ActionHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Only the submit button triggers a request; the same listener ignores any other view.
            if (v.getId() == R.id.submitButton) {
                Boolean fieldValid = validateFields();

                if (!fieldValid) {
                    return;
                }
                    JSONHandler jsonHandler = new JSONHandler(getActivity());
                    JSONObject params = new JSONObject();

                    try {
                        params.put("action", "resetPasswordRequest");
                        params.put("email", emailAddress.getText().toString());
                        params.put("programCode", PROG_CODE_FNBT_REWARDS);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    jsonHandler.postJSONRequest(params, true, new JSONHandler.ResponseListener() {
                        @Override
                        public void response(boolean success, JSONObject response) {
                            Log.e("response", "response data " + response);

                            // Stays null if the reply has no "message" key. The toast is shown
                            // whether or not success is true.
                            String message = null;

                            try {
                                message = response.getString("message");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Log.e("controll", "toastr opf controll ");
                            // Copied into a final local so the anonymous Runnable can capture it.
                            final String finalMessage = message;
                            // Keeps the toast on the main thread whichever thread delivers the
                            // response. Shown only while the fragment is still attached.
                            if (getActivity() == null) {
                                return;
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), finalMessage, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    });

                    // Cleared right after posting, without waiting for the reply, so a failed
                    // reset leaves the field empty.
                    emailAddress.setText("");
                }
        }
    }
    private Boolean validateFields() {
        // Validation covers the email field alone; the phone field never affects the plain submit
        // path.
        if (!fieldValidationController.checkEmailFieldEmptyStrict(emailAddress)) {
            return false;
        }
        return true;
    }
    private Boolean validateForFortegra() {
        // Exactly one of email or phone must be filled. Both empty, or both filled, sets an error
        // message and returns false before either field is checked in detail.
        if (emailAddress.getText().toString().isEmpty() && etMainInfoPhoneNo.getText().toString().isEmpty()) {
            error_text.setText("Please provide a valid value for email or phone number");
            error_text.setVisibility(View.VISIBLE);
            return false;
        }
        if (!emailAddress.getText().toString().isEmpty() && !etMainInfoPhoneNo.getText().toString().isEmpty()){
            error_text.setText("Please enter either email or mobile number");
            error_text.setVisibility(View.VISIBLE);
            return false;
        }

        // The phone check is tried first. If it rejects, the email check decides, which covers the
        // email-only case where the phone is empty.
        if (fieldValidationController.mob_empty_validation(etMainInfoPhoneNo, getContext(), true)){
            return true;
        }
        if (fieldValidationController.checkEmailFieldEmptyStrict(emailAddress)){
            return true;
        }
        else
            return false;
    }
    public  String formatPhoneNumber(String s) {
        // Empty input is returned unchanged. Non-empty input needs at least ten characters, or a
        // substring call throws StringIndexOutOfBoundsException.
        if (s.isEmpty()){
            return s;
        }
        // Built from the right end. "5551234567" gives "555123-4567", then "555) 123-4567", then
        // "(555) 123-4567"; any extra leading characters, as in "15551234567", stay in front:
        // "1(555) 123-4567".
        String beforeLastFour  =  s.substring(0,s.length()-4);
        String withDash   = (beforeLastFour+"-"+s.substring(s.length()-4,s.length()));
        String areaCode  =  withDash.substring(0,withDash.length()-8);
        String withParenthesis  =  (areaCode+") "+withDash.substring(withDash.length()-8,withDash.length()));
        String leading  =  withParenthesis.substring(0,withParenthesis.length()-13);
        return leading+"("+withParenthesis.substring(withParenthesis.length()-13,withParenthesis.length());
    }
    private void callForFortegra(){
        JSONHandler jsonHandler = new JSONHandler(getActivity());
        JSONObject params = new JSONObject();
        try {
            params.put("action", "resetPasswordRequest");
            params.put("email", emailAddress.getText().toString());
            params.put("programCode", PROG_CODE_FNBT_REWARDS);
            // Unlike the submit path, this request adds platformCode "04", the "+"-prefixed
            // country code and the phone text as typed.
            params.put("platformCode", "04");
            params.put("countryCode", "+" +countryCodePicker.getSelectedCountryCode());
            params.put("phone", etMainInfoPhoneNo.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonHandler.postJSONRequest(params, true, new JSONHandler.ResponseListener() {
            @Override
            public void response(boolean success, JSONObject response) {
                Log.e("response", "response data " + response);
                String message = null;
                try {
                    message = response.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final String finalMessage = message;
                // The toast is skipped when the fragment is no longer attached, since getActivity
                // is then null.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), finalMessage, Toast.LENGTH_LONG).show();
                    }
                });

            }
        });

        // Only the email field is cleared; the phone number stays in its field.
        emailAddress.setText("");
    }
}
