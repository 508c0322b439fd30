/*
 * Shows the privacy web page by setting a fixed URL for the WebViewFragment parent before its view
 * is built, and picks the options menu from the login state.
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

public class PrivacyFragment extends WebViewFragment
{
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        int menuResource = UiState.getInstance().isLoggedIn() ? R.menu.menu_main_default_logged_in : R.menu.menu_main_default_not_logged_in;
        inflater.inflate(menuResource, menu);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The URL is assigned before the parent's onCreateView is called.
        mWebViewUrl = "https://www.publisher.example/reader_app/privacy_android.html";
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
