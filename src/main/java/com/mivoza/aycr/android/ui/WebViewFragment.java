/*
 * Hosts a JavaScript-enabled WebView that loads one page picked by a subclass. The subclass sets
 * mWebViewUrl in its own onCreateView and then calls this one, which inflates the layout, installs
 * a client and loads that address. Mailto links are handed to another activity as an ACTION_VIEW
 * intent instead of opening in the page.
 */
package com.mivoza.aycr.android.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivoza.aycr.android.R;

public abstract class WebViewFragment extends BaseFragment
{
    static final String MAILPRAEFIX = "mailto:";
    /**
     * Must be set before onCreateView runs, since that is the only place it is read.
     */
    String mWebViewUrl = null;
    private WebView mWebView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        final View rootView = inflater.inflate(R.layout.fragment_webview, container, false);

        mWebView = rootView.findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);


        mWebView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if(request.getUrl().toString().startsWith(MAILPRAEFIX)){
                    Intent mailIntent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                    startActivity(mailIntent);
                    return true;
                }
                // False lets the WebView load any non-mailto address itself.
                return false;
            }

            // Same handling for the older String callback, which API levels without the request
            // variant call.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                if(url.startsWith(MAILPRAEFIX)){
                    Intent mailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(mailIntent);
                    return true;
                }
                return false;
            }
        });

        setWebViewUrl(mWebViewUrl);
        return rootView;
    }

    /**
     * Has no effect until onCreateView has created mWebView.
     */
    public void setWebViewUrl(String url) {
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }
}
