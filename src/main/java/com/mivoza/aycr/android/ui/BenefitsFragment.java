/*
 * Shows the benefits page in the inherited web view screen, with the main menu variant for
 * logged-in or logged-out users.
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

public class BenefitsFragment extends WebViewFragment {

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The login state is read when the menu is inflated, so a change only shows after the menu
        // is rebuilt, as BaseFragment's onResume triggers.
        inflater.inflate(UiState.getInstance().isLoggedIn() ? R.menu.menu_main_default_logged_in : R.menu.menu_main_default_not_logged_in, menu);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The address is set before calling the inherited onCreateView, which builds this screen's
        // view.
        mWebViewUrl =  "https://magazine.example/aycr_app/url/vorteile.php";
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
