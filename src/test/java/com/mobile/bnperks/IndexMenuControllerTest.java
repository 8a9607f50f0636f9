/*
 * Builds the menu by hand, opens each of the four screens in menu order, and checks that back then
 * leaves an empty container without finishing the activity.
 */
package com.mobile.bnperks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.ActionBar;

import com.mobile.bnperks.fragments.CellularCareCoverage;
import com.mobile.bnperks.fragments.ForgotPassFragment;
import com.mobile.bnperks.fragments.SavingXpress;
import com.mobile.bnperks.fragments.TermsConditionsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class IndexMenuControllerTest extends WithApiServer {

    @Test
    public void menuOpensEachScreenAndBackLeavesIt() {
        IndexMenuController host = Robolectric.buildActivity(IndexMenuController.class).setup().get();
        RoboMenu menu = new RoboMenu(host);
        host.onCreateOptionsMenu(menu);
        Class<?>[] screens = {SavingXpress.class, CellularCareCoverage.class, TermsConditionsFragment.class, ForgotPassFragment.class};
        assertEquals(screens.length, menu.size());

        for (int i = 0; i < screens.length; i++) {
            host.onOptionsItemSelected(menu.getItem(i));
            shadowOf(Looper.getMainLooper()).idle();
            // The menu title is the failure message, so a failure names the screen that did not
            // open.
            assertTrue(menu.getItem(i).getTitle().toString(), screens[i].isInstance(host.getSupportFragmentManager().findFragmentById(R.id.frame_container)));

            // Works because onOptionsItemSelected puts each screen on the back stack, so back pops
            // it instead of closing the activity.
            host.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(host.getSupportFragmentManager().findFragmentById(R.id.frame_container));
            assertFalse(host.isFinishing());
        }
        // After every screen has come and gone, the action bar must no longer be set to show a
        // custom view.
        assertEquals(0, host.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM);
    }
}
