/*
 * Opens the coverage screen through menu item 1 with a reply set for cellularInfo, and checks what
 * the screen does with it. A reply with data shows the section, loads its parts into web views and
 * lets the user toggle the terms; a reply without data leaves the section hidden. Both tests wait
 * for the asynchronous reply before asserting.
 */
package com.mobile.bnperks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CellularCareCoverageTest extends WithApiServer {

    /**
     * Also true when no dialog was ever shown, so it proves only that a loader, if there was one,
     * has closed.
     */
    private static boolean noDialogShows() {
        return ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing);
    }

    @Test
    public void successShowsTheSectionAndTheTermsToggle() throws Exception {
        reply("cellularInfo", "{\"success\":true,\"message\":\"success\",\"data\":{\"content\":\"<p>c</p>\",\"terms\":\"<p>t</p>\","
                + "\"additionalInfo\":\"<p>a</p>\",\"file_url\":\"https://care.example/coverage.html\"}}");
        IndexMenuController host = openFromMenu(1);
        View section = host.findViewById(R.id.linearlay);
        WebView terms = host.findViewById(R.id.terms_and_conditions_fnbt_hi5);
        waitFor(() -> section.getVisibility() == View.VISIBLE);

        // The request must name the action and carry program code 20.
        assertEquals("cellularInfo 20", requests.get(0).getString("action") + " " + requests.get(0).getString("programCode"));
        assertTrue(noDialogShows());
        // file_url is loaded as a page, while additionalInfo is loaded as HTML data.
        assertEquals("https://care.example/coverage.html", shadowOf((WebView) host.findViewById(R.id.content)).getLastLoadedUrl());
        assertEquals("<p>a</p>", shadowOf((WebView) host.findViewById(R.id.tv_additional_family_members)).getLastLoadData().data);

        host.findViewById(R.id.terms_and_conditions_fnbt_text_hi5).performClick();
        assertEquals(View.VISIBLE, terms.getVisibility());
        assertEquals("<p>t</p>", shadowOf(terms).getLastLoadData().data);
        host.findViewById(R.id.terms_and_conditions_fnbt_text_hi5).performClick();
        assertEquals(View.GONE, terms.getVisibility());

        host.onBackPressed();
        // Idling the main looper runs the pending back-stack pop before the container is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(host.getSupportFragmentManager().findFragmentById(R.id.frame_container));
    }

    @Test
    public void anyOtherAnswerKeepsTheSectionHiddenAndClosesTheDialog() throws Exception {
        reply("cellularInfo", "{\"success\":true,\"message\":\"No coverage for this program\"}");
        IndexMenuController host = openFromMenu(1);
        // Waiting for both conditions makes sure the reply was handled before the test checks that
        // the section stayed hidden.
        waitFor(() -> requests.size() == 1 && noDialogShows());
        assertEquals(View.GONE, host.findViewById(R.id.linearlay).getVisibility());
    }
}
