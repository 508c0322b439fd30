/*
 * Opens each web-page entry of the side menu and checks the URL its web view loads and the action
 * bar title. It then tests how the web view client handles mailto and ordinary links, and checks
 * the mail chooser of the feedback entry. Both shouldOverrideUrlLoading variants are called
 * directly on the client of the last page's web view, with request building the request form.
 */
package com.mivoza.aycr.android.ui;

import static com.mivoza.aycr.android.AppHarness.backend;
import static com.mivoza.aycr.android.AppHarness.clickSideMenu;
import static com.mivoza.aycr.android.AppHarness.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivoza.aycr.android.R;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Test
    public void sideMenuPagesOpenInTheWebViewAndMailLeavesIt() {
        backend();
        MainActivity main = startApp();
        // Each row holds a side-menu tag, the URL expected in the web view and the action bar
        // title; the hosts differ between pages.
        String[][] pages = {
                {"menu_benefits", "https://magazine.example/aycr_app/url/vorteile.php", "Vorteile"},
                {"menu_help", "https://magazine.example/aycr_app/url/hilfe_android.php", "Hilfe"},
                {"menu_imprint", "https://magazine.example/aycr_app/url/impressum.php", "Impressum"},
                {"menu_privacy", "https://www.publisher.example/reader_app/privacy_android.html", "Datenschutz"},
                {"menu_terms", "https://publisher.example/aycr_app/url/agb.php", "AGB"}};
        // After the loop this holds the last page's web view, whose client is tested below.
        WebView webView = null;
        for (String[] page : pages) {
            clickSideMenu(main, page[0]);
            // The web view is looked up again after each click instead of being reused.
            webView = main.findViewById(R.id.webview);
            assertEquals(page[1], shadowOf(webView).getLastLoadedUrl());
            assertEquals(page[2], main.getSupportActionBar().getTitle().toString());
        }

        // mailto leaves the web view on both callbacks; other links stay in it.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A mailto request must return true and start an ACTION_VIEW intent carrying the address
        // unchanged.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("mailto:abo@publisher.example")));
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:abo@publisher.example", mail.getDataString());
        // The String overload must treat mailto the same way as the request overload.
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:info@publisher.example"));
        assertEquals("mailto:info@publisher.example", shadowOf(main).getNextStartedActivity().getDataString());
        // An https link returns false so the web view loads it itself, and no activity is started.
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://publisher.example/abo")));
        assertNull(shadowOf(main).getNextStartedActivity());

        clickSideMenu(main, "menu_feedback");
        // Feedback goes through a chooser that wraps an ACTION_SENDTO mail intent with a fixed
        // address and subject.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent feedback = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertEquals("mailto", feedback.getData().getScheme());
        assertEquals("support@feedback.example", feedback.getData().getSchemeSpecificPart());
        assertEquals("AYCR App", feedback.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** A main-frame link request as the web view hands it to its client. */
    private static WebResourceRequest request(String url) {
        // Answers every interface method with a fixed value: the given URL, main frame, no
        // redirect, a user gesture, GET and no headers.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
