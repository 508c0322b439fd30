/*
 * Shows the Android help page in the inherited web view screen, with the main menu matching the
 * current login state.
 */
package com.mivoza.aycr.android.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.UiState;

import com.mivoza.aycr.android.R;

public class HelpFragment extends WebViewFragment {

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu resource depends on the login state at inflation time, so it only changes after
        // the menu is rebuilt.
        inflater.inflate(UiState.getInstance().isLoggedIn() ? R.menu.menu_main_default_logged_in : R.menu.menu_main_default_not_logged_in, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be set before delegating, because the inherited onCreateView creates the view for
        // this page.
        mWebViewUrl =  "https://magazine.example/aycr_app/url/hilfe_android.php";
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
