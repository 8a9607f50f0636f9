/*
 * Hosts every screen in one container: onCreateOptionsMenu adds one item per title, using the
 * title's index as both its id and its order, and onOptionsItemSelected maps that id back to a
 * fragment and swaps it into frame_container on the back stack. A back press goes first to the
 * shown fragment when it is a BaseFragment, then to the normal activity handling, which pops that
 * stack. removeFragment lets a fragment pop itself the same way.
 */
package com.mobile.bnperks;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.mobile.bnperks.fragments.CellularCareCoverage;
import com.mobile.bnperks.fragments.ForgotPassFragment;
import com.mobile.bnperks.fragments.SavingXpress;
import com.mobile.bnperks.fragments.TermsConditionsFragment;
import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.bnperks.interfaces.FragmentActionListener;

/**
 * The launcher: its action-bar menu opens each fragment screen into frame_container.
 */
public class IndexMenuController extends AppCompatActivity implements FragmentActionListener {

    public static boolean isAppInBackGround = false;
    public static int menuRequired = 0;

    /**
     * Order matters: each title's index becomes its menu item id, and the switch in
     * onOptionsItemSelected picks the screen by that id, so reordering the titles means reordering
     * the cases too.
     */
    private static final String[] MENU_TITLES = {"SavingsXpress", "Cellular Care Coverage", "Terms & Conditions", "Forgot Password"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (int i = 0; i < MENU_TITLES.length; i++) {
            menu.add(Menu.NONE, i, i, MENU_TITLES[i]);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment fragment;
        switch (item.getItemId()) {
            case 0:
                fragment = SavingXpress.newInstance(MENU_TITLES[0], true);
                break;
            case 1:
                fragment = new CellularCareCoverage();
                break;
            case 2:
                fragment = new TermsConditionsFragment();
                fragment.setArguments(new Bundle());
                break;
            case 3:
                fragment = new ForgotPassFragment();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // The back stack entry lets a back press return to the empty container instead of
        // finishing the activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).addToBackStack(null).commit();
        return true;
    }

    @Override
    public void onBackPressed() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.frame_container);
        if (!(current instanceof BaseFragment && ((BaseFragment) current).onBackPressed())) {
            super.onBackPressed();
        }
    }

    @Override
    public void removeFragment() {
        // popBackStack only schedules the pop; the fragment leaves when the main thread next runs
        // the queued transaction.
        getSupportFragmentManager().popBackStack();
    }
}
