/*
 * Covers logging in through the menu's login view, logging in by itself from stored credentials,
 * and logging out, all against the local backend. The prefixes a_, b_, c_ and d_ fix the order.
 * The two failing logins run first, then a successful one, then a logout. Last comes the automatic
 * login, which checks that nobody is logged in when it starts. assertMenusFor compares the toolbar
 * items and the length of the side menu with the expected state.
 */
package com.mivoza.aycr.android.ui;

import static com.mivoza.aycr.android.AppHarness.backend;
import static com.mivoza.aycr.android.AppHarness.backendDown;
import static com.mivoza.aycr.android.AppHarness.downloaded;
import static com.mivoza.aycr.android.AppHarness.gridCell;
import static com.mivoza.aycr.android.AppHarness.idleUntil;
import static com.mivoza.aycr.android.AppHarness.latestDialogMessage;
import static com.mivoza.aycr.android.AppHarness.logIn;
import static com.mivoza.aycr.android.AppHarness.startApp;
import static com.mivoza.aycr.android.AppHarness.startLoggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.mivoza.aycr.android.R;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import app.bookmark.UserPrefs;
import app.core.MagazineManager;
import app.core.UiState;

/** Login and logout; the session is shared in this JVM, so the tests run in name order. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginTest {

    /** Options menu, side menu and login view as they are for the given login state. */
    private static void assertMenusFor(boolean loggedIn, MainActivity main) {
        // Idles first, so work posted to the main looper by a login or logout has run before the
        // menus are read.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertEquals(loggedIn, toolbar.getMenu().findItem(R.id.action_logout) != null);
        assertEquals(!loggedIn, toolbar.getMenu().findItem(R.id.action_login) != null);
        ListView sideMenu = main.findViewById(R.id.main_activity_navigation_drawer_list);
        // The side menu's row count must equal the length of the string array for that state.
        assertEquals(main.getResources().getStringArray(loggedIn ? R.array.side_menu_items_logged_in
                : R.array.side_menu_items_logged_off).length, sideMenu.getAdapter().getCount());
    }

    @Test
    public void a_aLoginRequestThatFailsShowsItsDialogAndKeepsNoCredentials() {
        backend();
        MainActivity main = startApp();
        // The backend is stopped only after the app has started, so the login request is the first
        // thing to fail.
        backendDown();
        logIn(main, "leser", "lesen2024");
        // Waits for any dialog; the next check shows it is the login-failed message.
        idleUntil("the failure", () -> latestDialogMessage() != null);

        assertEquals(main.getString(R.string.error_loggin_failed), latestDialogMessage());
        assertFalse(UiState.getInstance().isLoggedIn());
        // Both failing cases leave the stored credentials as empty strings, not null.
        assertEquals("", UserPrefs.getAccountUsername());
        assertEquals("", UserPrefs.getAccountPassword());
    }

    @Test
    public void a_refusedLoginShowsTheServersMessageAndClearsTheCredentials() {
        backend();
        MainActivity main = startApp();
        // A wrong password reaches the server, which refuses the login; the dialog shows the
        // server's own message.
        logIn(main, "leser", "falsch");
        idleUntil("the refusal", () -> latestDialogMessage() != null);

        assertEquals("Benutzername oder Passwort falsch.", latestDialogMessage());
        assertFalse(UiState.getInstance().isLoggedIn());
        assertEquals("", UserPrefs.getAccountUsername());
        assertEquals("", UserPrefs.getAccountPassword());
    }

    @Test
    public void b_loginThroughTheMenuStoresTheCredentialsAndRebuildsTheScreen() {
        backend();
        MainActivity main = startApp();
        // While logged out, grid row 0 shows the offers.
        View offers = gridCell(main.findViewById(R.id.overview_fragment_gridView), 0)
                .findViewById(R.id.overview_offer_layout);
        assertEquals(View.VISIBLE, offers.getVisibility());
        logIn(main, "demo@example.org", "Demo-Passwort");
        idleUntil("the login", () -> UiState.getInstance().isLoggedIn());

        assertEquals("demo@example.org", UserPrefs.getAccountUsername());
        assertEquals("Demo-Passwort", UserPrefs.getAccountPassword());
        assertEquals(View.GONE, main.findViewById(R.id.main_activity_loginView).getVisibility());
        assertMenusFor(true, main);
        // The offers view found before login is now GONE, so the existing row was updated.
        assertEquals(View.GONE, offers.getVisibility());
    }

    @Test
    public void c_logoutClearsTheSessionAndDeletesEveryDownloadedMagazine() throws Exception {
        backend();
        MainActivity main = startLoggedIn("leser", "lesen2024");
        // Two issues are put in place as downloaded, so logout has files and list entries to
        // delete.
        downloaded(102, "Stadtleben", 11, 2024);
        downloaded(103, "Stadtleben", 10, 2024);

        // The checks follow without idling, so logout must have cleared the login, the
        // credentials, the files and both lists by the time this call returns.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_logout));
        assertNull(MagazineManager.getInstance().getLogin());
        assertEquals("", UserPrefs.getAccountUsername());
        assertEquals("", UserPrefs.getAccountPassword());
        assertFalse(main.getFileStreamPath("102").exists());
        assertFalse(main.getFileStreamPath("103").exists());
        assertTrue(MagazineManager.getInstance().getMagazines().isEmpty());
        assertTrue(MagazineManager.getInstance().readDownloadedMagazines().getMagazineList().isEmpty());
        assertMenusFor(false, main);
    }

    @Test
    public void d_storedCredentialsLogInWhenTheMainScreenIsCreated() {
        backend();
        // This holds only because c_ logged out earlier, which is why the names fix the order.
        assertFalse(UiState.getInstance().isLoggedIn());
        MainActivity main = startLoggedIn("leser", "lesen2024");

        assertEquals("leser", UserPrefs.getAccountUsername());
        assertMenusFor(true, main);
    }
}
