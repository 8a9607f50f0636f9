/*
 * Checks which page the terms screen loads, both as the Terms_condition activity and as
 * TermsConditionsFragment hosted in IndexMenuController. Each case reads the title text and the
 * WebView's last loaded URL. The "islogin" and "promo" flags choose between the plain terms page,
 * the login terms page and the "web_url" page.
 */
package com.mobile.bnperks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.mobile.bnperks.fragments.TermsConditionsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TermsTest {
    /**
     * The activity and the fragment load from different hosts but use the same query.
     */
    private static final String ACTIVITY_PAGES = "https://www.rewards.example/api/includes/", FRAGMENT_PAGES = "https://www.loyalty-portal.example/api/includes/",
            QUERY = ".php?platformCode=04&programCode=20";

    private static String shown(Activity activity) {
        return ((TextView) activity.findViewById(R.id.title_text)).getText() + " " + shadowOf((WebView) activity.findViewById(R.id.wv_static_page)).getLastLoadedUrl();
    }

    private static String activityShows(String extra, Object value) {
        // web_url is always set, so the non-promo cases also show that it is ignored unless
        // "promo" is true.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Terms_condition.class).putExtra("web_url", "https://offers.example/latest");
        if (extra != null) {
            intent.putExtra(extra, (Boolean) value);
        }
        return shown(Robolectric.buildActivity(Terms_condition.class, intent).setup().get());
    }

    private static String fragmentShows(String webUrl, Bundle arguments) {
        // The fragment takes web_url from its host activity's intent and the flags from its
        // arguments.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexMenuController.class).putExtra("web_url", webUrl);
        IndexMenuController host = Robolectric.buildActivity(IndexMenuController.class, intent).setup().get();
        TermsConditionsFragment fragment = new TermsConditionsFragment();
        fragment.setArguments(arguments);
        host.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
        // Idling runs the committed transaction, so the fragment's title and WebView exist before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        return shown(host);
    }

    @Test
    public void activityLoadsTheTermsLoginOrPromoPage() {
        assertEquals("Terms & Conditions " + ACTIVITY_PAGES + "terms_and_conditions" + QUERY, activityShows(null, null));
        assertEquals("Terms & Conditions " + ACTIVITY_PAGES + "terms_and_conditions_login" + QUERY, activityShows("islogin", true));
        assertEquals("Latest Offers https://offers.example/latest", activityShows("promo", true));
    }

    @Test
    public void fragmentLoadsFromItsArguments() {
        Bundle login = new Bundle();
        login.putBoolean("islogin", true);
        Bundle promo = new Bundle();
        promo.putBoolean("promo", true);

        assertEquals("Terms & Conditions " + FRAGMENT_PAGES + "terms_and_conditions" + QUERY, fragmentShows(null, new Bundle()));
        assertEquals("Terms & Conditions " + FRAGMENT_PAGES + "terms_and_conditions_login" + QUERY, fragmentShows(null, login));
        assertEquals("Latest Offers https://offers.example/latest", fragmentShows("https://offers.example/latest", promo));
    }

    @Test
    public void fragmentBlanksAPromoUrlThatIsNotWeb() {
        Bundle promo = new Bundle();
        promo.putBoolean("promo", true);
        // A promo URL that is not http or https is replaced with about:blank.
        assertEquals("Latest Offers about:blank", fragmentShows("javascript:alert(1)", promo));
    }
}
