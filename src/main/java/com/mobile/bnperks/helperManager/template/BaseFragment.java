package com.mobile.bnperks.helperManager.template;

import androidx.fragment.app.Fragment;

/**
 * A fragment screen that handles the back press itself.
 */
public abstract class BaseFragment extends Fragment {
    /** Returns true when the back press was handled. */
    public abstract boolean onBackPressed();
}
