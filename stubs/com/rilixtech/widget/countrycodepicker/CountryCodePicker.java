/*
 * Stand-in for the CountryCodePicker widget library, which no registry here serves: a plain view
 * that shows the selected country's calling code, looked up through libphonenumber. It holds only
 * what the app calls, with no country list to pick from.
 */
package com.rilixtech.widget.countrycodepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

public class CountryCodePicker extends TextView {
    private String nameCode = "US";

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDefaultCountryUsingNameCode(nameCode);
    }

    /** Selects the country by its ISO 3166 code, such as "US". */
    public void setDefaultCountryUsingNameCode(String nameCode) {
        this.nameCode = nameCode;
        setText("+" + getSelectedCountryCode());
    }

    /** The selected country's calling code, digits only: "1" for "US". */
    public String getSelectedCountryCode() {
        return String.valueOf(PhoneNumberUtil.getInstance().getCountryCodeForRegion(nameCode));
    }
}
