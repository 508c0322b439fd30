/*
 * Checks the app start two ways. Online, the start loads three magazines and shows the overview
 * titled for all magazines, with a side menu sized from the logged-off string array. Offline, the
 * splash still hands over to MainActivity while a no-connection dialog is shown. The order in the
 * class comment rests on NAME_ASCENDING: startOffline runs before startOnline because, after the
 * shared "startO", 'f' sorts before 'n'.
 */
package com.mivoza.aycr.android.ui;

import static com.mivoza.aycr.android.AppHarness.backend;
import static com.mivoza.aycr.android.AppHarness.current;
import static com.mivoza.aycr.android.AppHarness.latestDialogMessage;
import static com.mivoza.aycr.android.AppHarness.launchSplash;
import static com.mivoza.aycr.android.AppHarness.offline;
import static com.mivoza.aycr.android.AppHarness.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.mivoza.aycr.android.R;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.MagazineManager;
import app.core.UiState;

/** Runs the offline start first, while no answer is cached yet. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {

    @Test
    public void startOnlineLoadsTheListsAndOpensTheOverview() {
        backend();
        MainActivity main = startApp();

        assertEquals(3, MagazineManager.getInstance().getOnlineMagazines().size());
        assertTrue(UiState.getInstance().getFragment() instanceof OverviewFragment);
        assertEquals("Alle Magazine", main.getSupportActionBar().getTitle().toString());
        ListView sideMenu = main.findViewById(R.id.main_activity_navigation_drawer_list);
        // The row count is compared with the logged-off resource array rather than a fixed number,
        // so the check follows that resource.
        assertEquals(main.getResources().getStringArray(R.array.side_menu_items_logged_off).length,
                sideMenu.getAdapter().getCount());
    }

    @Test
    public void startOfflineShowsTheDialogAndStillOpensTheMainScreen() {
        // backend() is not called in this test. offline() is set before the splash launches, and
        // launchSplash returns an intent naming the next activity.
        offline();
        Intent next = launchSplash();

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The dialog message is compared with the no-connection string resource.
        assertEquals(current().getString(R.string.error_no_connection), latestDialogMessage());
    }
}
