/*
 * Shows a registration web page in a WebView with JavaScript enabled, using a URL given through
 * the getRegisterFragment factory. Both shouldOverrideUrlLoading variants load the requested URL
 * into the same view and return true, so links stay inside this fragment instead of leaving the
 * app.
 */
package com.mivoza.aycr.android.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.core.UiState;

import com.mivoza.aycr.android.R;

public class RegisterFragment extends BaseFragment
{
        private String mURL;

        /**
         * The factory is the only way to set the URL, since the setter is private; a fragment made
         * with the plain constructor keeps mURL null.
         */
        public static RegisterFragment getRegisterFragment(String url)
        {
                RegisterFragment f = new RegisterFragment();
                f.setURL(url);
                return f;
        }

        private void setURL(String url)
        {
                this.mURL = url;
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
        {
                super.onCreateOptionsMenu(menu, inflater);
                // One of two default menu resources is picked from the login state when the menu
                // is created.
                int menuResource = UiState.getInstance().isLoggedIn() ? R.menu.menu_main_default_logged_in : R.menu.menu_main_default_not_logged_in;
                inflater.inflate(menuResource, menu);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

                super.onCreateView(inflater, container, savedInstanceState);
                View rootView = inflater.inflate(R.layout.fragment_register, container, false);

                final WebView registerWebView = rootView.findViewById(R.id.register_webview);
                registerWebView.getSettings().setJavaScriptEnabled(true);
                registerWebView.setWebViewClient(new WebViewClient() {

                        // Used on API 24 and later, where the request object carries the URL.
                        @TargetApi(Build.VERSION_CODES.N)
                        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
                        {

                                // Loading the URL and returning true keeps every navigation in
                                // this WebView.
                                view.loadUrl(request.getUrl().toString());
                                return true;
                        }

                        // for Android versions below 7.0
                        @SuppressWarnings("deprecation")
                        public boolean shouldOverrideUrlLoading(WebView view, String url)
                        {

                                view.loadUrl(url);
                                return true;
                        }
                });

                // The page loads as soon as the view is created, with the URL set by the factory.
                registerWebView.loadUrl(mURL);
                return rootView;
        }

}
