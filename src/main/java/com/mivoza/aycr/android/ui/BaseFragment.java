/*
 * Base for screens that, on every resume, register themselves as UiState's current fragment, set
 * the action bar title from UiState and rebuild the options menu.
 */
package com.mivoza.aycr.android.ui;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import app.core.UiState;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base Fragment class
 */

public abstract class BaseFragment extends Fragment {
    protected static final Logger LOG = LoggerFactory.getLogger("publisher.aycr");

    @Override
    public void onResume() {
        super.onResume();
        setHasOptionsMenu(true);
        // MainActivity's menu handlers cast UiState's current fragment to a concrete screen type,
        // so this registration must happen on every resume.
        UiState.getInstance().setFragment(this);
        ActionBar actionBar = UiState.getInstance().getActivity().getSupportActionBar();
        if(actionBar != null) {
            actionBar.setTitle(UiState.getInstance().getFragmentTitle());
        }
        getActivity().invalidateOptionsMenu();
    }
}
