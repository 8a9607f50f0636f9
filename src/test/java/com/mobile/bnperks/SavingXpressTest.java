/*
 * Walks the SavingsXpress screen from menu item 0. It must post the saved username and password,
 * show the menu title and a fixed page in its child container, and offer the cash-back link behind
 * a confirmation dialog. When the user backs out of that link, it must return to the screen with
 * its child intact.
 */
package com.mobile.bnperks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mobile.bnperks.fragments.SavingXpress;
import com.mobile.bnperks.fragments.WebViewControllerFragment;
import com.mobile.globalController.GlobalController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SavingXpressTest extends WithApiServer {

    /**
     * Needs the fragment's view to exist, and returns the last URL its web_view was asked to load.
     */
    private static String loadedUrl(Fragment fragment) {
        return shadowOf((WebView) fragment.getView().findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void getStartedLeavesForTheCashBackLinkAndBackReturns() throws Exception {
        // Stores the credentials that the screen is expected to send in its request.
        RuntimeEnvironment.getApplication().getSharedPreferences(GlobalController.credentialsFile, Context.MODE_PRIVATE)
                .edit().putString("username", "member").putString("password", "secret").commit();
        reply("getSavingXpressLink", "{\"success\":true,\"data\":{\"cashback_link\":\"https://cash.example/go\"}}");
        IndexMenuController host = openFromMenu(0);
        // Waiting for one request and a closed loader ensures that the link reply has been
        // handled.
        waitFor(() -> requests.size() == 1 && !ShadowDialog.getLatestDialog().isShowing());

        assertEquals("member secret", requests.get(0).getString("username") + " " + requests.get(0).getString("password"));
        assertEquals("SavingsXpress", ((TextView) host.findViewById(R.id.bar_text)).getText().toString());
        Fragment savingXpress = host.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertEquals("https://www.loyalty-portal.example/api/raw/savingsxpress.html",
                loadedUrl(savingXpress.getChildFragmentManager().findFragmentById(R.id.child_container)));

        host.findViewById(R.id.get_started).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(GlobalController.programNameRegistered, shadowOf(dialog).getTitle().toString());
        // Declining keeps the user on SavingXpress.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof SavingXpress);

        host.findViewById(R.id.get_started).performClick();
        // Accepting replaces the screen with a WebViewControllerFragment that loads the
        // cashback_link from the reply.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment link = host.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertTrue(link instanceof WebViewControllerFragment);
        assertEquals("https://cash.example/go", loadedUrl(link));

        host.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof SavingXpress);
        // Coming back must not stack a second child fragment in the SavingXpress container.
        assertEquals(1, savingXpress.getChildFragmentManager().getFragments().size());
        host.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The second back pops the last entry, leaving the activity with no fragments.
        assertTrue(host.getSupportFragmentManager().getFragments().isEmpty());
    }
}
