package com.mobile.bnperks.interfaces;

/**
 * Implemented by the activity that hosts the fragment screens.
 */
public interface FragmentActionListener {
    /** Takes the current screen away and shows what was under it. */
    void removeFragment();
}
