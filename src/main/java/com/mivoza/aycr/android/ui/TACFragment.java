package com.mivoza.aycr.android.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.UiState;

import com.mivoza.aycr.android.R;

public class TACFragment extends WebViewFragment
{
    /**
     * Inflates the main menu matching the current login state.
     * @param menu the Fragment's Menu.
     * @param inflater MenuInflater for the Fragment's Menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is chosen once per inflation, so a later change of login state only shows after
        // the options menu is rebuilt.
        inflater.inflate(UiState.getInstance().isLoggedIn() ? R.menu.menu_main_default_logged_in : R.menu.menu_main_default_not_logged_in, menu);
    }

    /**
     * Sets the terms and conditions page as URL before the web view is created.
    */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The URL must be set before calling super, because the base onCreateView loads
        // mWebViewUrl as its last step; setting it afterwards would leave the web view empty.
        mWebViewUrl = "https://publisher.example/aycr_app/url/agb.php";
        return super.onCreateView(inflater, container, savedInstanceState);
    }

}
