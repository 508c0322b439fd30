/*
 * Shows the imprint page in the inherited web view screen, with the logged-in or logged-out main
 * menu.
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

public class ImprintFragment extends WebViewFragment {

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The login check runs at each inflation, and BaseFragment's onResume triggers that
        // rebuild.
        inflater.inflate(UiState.getInstance().isLoggedIn() ? R.menu.menu_main_default_logged_in : R.menu.menu_main_default_not_logged_in, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The page address is set first and the superclass then creates the view.
        mWebViewUrl =  "https://magazine.example/aycr_app/url/impressum.php";
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
