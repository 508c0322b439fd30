/*
 * Drives the main activity under Robolectric through the shared harness. Each test sets up the
 * backend and starts the app, then acts on the side menu, the navigation entry point or the
 * permission result hook. It checks the results in UiState, the action bar and the started
 * activities. The side-menu test reads the same ListView before and after logging in, because the
 * login changes the drawer rows in place. The permission test registers its callback with the
 * PermissionDispatcher singleton after the activity has started, then feeds results straight into
 * the activity.
 */
package com.mivoza.aycr.android.ui;

import static com.mivoza.aycr.android.AppHarness.backend;
import static com.mivoza.aycr.android.AppHarness.clickSideMenu;
import static com.mivoza.aycr.android.AppHarness.idleUntil;
import static com.mivoza.aycr.android.AppHarness.logIn;
import static com.mivoza.aycr.android.AppHarness.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.mivoza.aycr.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.callback.PermissionCallback;
import app.core.AppActions;
import app.core.PermissionDispatcher;
import app.core.UiState;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void sideMenuFollowsTheLoginAndNavigates() {
        // The harness backend is set up before startApp, so the start of the app already sees it.
        backend();
        MainActivity main = startApp();
        ListView sideMenu = main.findViewById(R.id.main_activity_navigation_drawer_list);
        TextView version = main.findViewById(R.id.main_activity_navigation_drawer_version_text);

        assertEquals("Version 2.3.4", version.getText().toString());
        // Logged off, the second row is the benefits entry. After the login that row becomes the
        // downloaded-magazines entry and the other six rows keep their places.
        assertEquals(Arrays.asList("Alle Magazine", "Vorteile", "Hilfe", "Feedback", "AGB", "Datenschutz",
                "Impressum"), rows(sideMenu));

        logIn(main, "leser", "lesen2024");
        // The login finishes asynchronously, so the test waits on UiState before reading the rows
        // again.
        idleUntil("the login", () -> UiState.getInstance().isLoggedIn());
        assertEquals(Arrays.asList("Alle Magazine", "Geladene Magazine", "Hilfe", "Feedback", "AGB",
                "Datenschutz", "Impressum"), rows(sideMenu));

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation, so it is open at once before the
        // click.
        drawer.openDrawer(GravityCompat.START, false);
        clickSideMenu(main, "menu_my_magazines");
        // The drawer slides shut frame by frame; each draw of the window is one frame.
        Canvas frame = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        idleUntil("the drawer to close", () -> {
            main.getWindow().getDecorView().draw(frame);
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
        // The menu_my_magazines tag must lead to MyMagazinesFragment, whose title matches the text
        // of that drawer row.
        assertTrue(UiState.getInstance().getFragment() instanceof MyMagazinesFragment);
        assertEquals("Geladene Magazine", main.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void unknownOrMissingTagsDoNothing() {
        backend();
        MainActivity main = startApp();
        Fragment shown = UiState.getInstance().getFragment();

        // Three tags that must be ignored: null, a row's display text instead of its tag, and a
        // tag with no navigation behind it. None of them may replace the fragment or start an
        // activity.
        AppActions.getInstance().navigateTo(null);
        AppActions.getInstance().navigateTo("Alle Magazine");
        AppActions.getInstance().navigateTo("menu_version");
        // Idling the main looper lets any posted navigation run before the assertions, so a
        // deferred change would also be caught.
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(shown, UiState.getInstance().getFragment());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aPermissionResultReachesTheCallbackRegisteredForItsCode() {
        backend();
        MainActivity main = startApp();
        List<String> heard = new ArrayList<>();
        // The callback is keyed by request code 7 and records which branch ran along with the
        // first permission name.
        PermissionDispatcher.getInstance().registerCallback(7, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissions, int[] grantResults) {
                heard.add("granted " + permissions[0]);
            }

            @Override
            public void onDenied(String[] permissions, int[] grantResults) {
                heard.add("denied " + permissions[0]);
            }
        });

        String[] camera = {Manifest.permission.CAMERA};
        // Code 7 with a granted result and then a denied one must reach onGranted and then
        // onDenied, in that order. Code 8 has no callback, so its result must add nothing, leaving
        // exactly two entries.
        main.onRequestPermissionsResult(7, camera, new int[] {PackageManager.PERMISSION_GRANTED});
        main.onRequestPermissionsResult(7, camera, new int[] {PackageManager.PERMISSION_DENIED});
        main.onRequestPermissionsResult(8, camera, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of("granted " + camera[0], "denied " + camera[0]), heard);
    }

    /** The texts the drawer rows show, once the list is laid out. */
    private static List<String> rows(ListView sideMenu) {
        // Idling first lets the rows be laid out. Only child views that exist are read, so rows
        // outside the visible area would not be in the result.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < sideMenu.getChildCount(); i++) {
            // Each row view must contain side_menu_text_view; a row without one would throw here.
            TextView row = sideMenu.getChildAt(i).findViewById(R.id.side_menu_text_view);
            texts.add(row.getText().toString());
        }
        return texts;
    }
}
