/*
 * Runs downloads end to end against the local backend with stored credentials. A tap on a grid
 * cell's read button shows the cell's progress bar, saves the file in the app's files under the
 * issue id, and afterwards the same button opens the reader. The other tests cover a second tap
 * while a download runs and a tap while offline, each ending in a dialog. They also cover a
 * download whose renewed login fails, a dialog raised before and after the reader closes, and a
 * download measured against a declared size, whose file is then removed.
 */
package com.mivoza.aycr.android.ui;

import static com.mivoza.aycr.android.AppHarness.backend;
import static com.mivoza.aycr.android.AppHarness.downloaded;
import static com.mivoza.aycr.android.AppHarness.launchSplash;
import static com.mivoza.aycr.android.AppHarness.confirmDialog;
import static com.mivoza.aycr.android.AppHarness.gridCell;
import static com.mivoza.aycr.android.AppHarness.idleUntil;
import static com.mivoza.aycr.android.AppHarness.offline;
import static com.mivoza.aycr.android.AppHarness.openReader;
import static com.mivoza.aycr.android.AppHarness.startLoggedIn;
import static com.mivoza.aycr.android.ui.OverviewTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.GridView;

import com.mivoza.aycr.android.R;
import com.mivoza.aycr.android.domain.Magazine;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.bookmark.UserPrefs;
import app.bookmark.XmlParser;
import app.callback.LoadListener;
import app.core.AppActions;
import app.core.MagazineManager;
import app.core.UiState;

/** Downloads from the overview grid while logged in with stored credentials; its first row is the current issue. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Test
    public void readButtonDownloadsTheCurrentIssueWithProgressInTheGridThenOpensIt() {
        backend();
        MainActivity main = startLoggedIn("leser", "lesen2024");
        // Grid position 1 holds issue 101; positions 2 and 3, used below, hold 102 and 103.
        View cell = gridCell(main.findViewById(R.id.overview_fragment_gridView), 1);
        View progress = cell.findViewById(R.id.cell_overview_fragment_progressBar);

        cell.findViewById(R.id.cell_overview_fragment_button1).performClick();
        // The test waits first for the bar to appear and then for the download to end, so both
        // states are seen.
        idleUntil("the progress in the grid", () -> progress.getVisibility() == View.VISIBLE);
        idleUntil("the download", () -> !UiState.getInstance().isDownloading(101));

        // The saved file must have the same length as the backend's PDF for 101, and the issue
        // must be in the stored downloaded list.
        assertEquals(new File("stubs/backend/data/pdf/101.pdf").length(), main.getFileStreamPath("101").length());
        assertTrue(MagazineManager.getInstance().readDownloadedMagazines().getMagazineList().stream()
                .anyMatch(m -> m.getIdent() == 101));
        // When done, the button label becomes "Lesen" and the bar is hidden as INVISIBLE, not
        // GONE.
        idleUntil("the read label", () -> "Lesen".equals(text(cell, R.id.cell_overview_fragment_button1)));
        assertEquals(View.INVISIBLE, progress.getVisibility());

        // Once the issue is downloaded, the same button starts PdfViewerActivity instead of a
        // download.
        cell.findViewById(R.id.cell_overview_fragment_button1).performClick();
        assertEquals(PdfViewerActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRunningOrOfflineDownloadShowsItsDialog() {
        backend();
        MainActivity main = startLoggedIn("leser", "lesen2024");
        GridView grid = main.findViewById(R.id.overview_fragment_gridView);
        View read = gridCell(grid, 2).findViewById(R.id.cell_overview_fragment_button1);

        // The second tap finds the first download still running and gets the already-in-progress
        // dialog, which confirmDialog reads and dismisses.
        read.performClick();
        read.performClick();
        assertEquals(main.getString(R.string.error_pdf_download_already_in_progress), confirmDialog());
        idleUntil("the first download", () -> !UiState.getInstance().isDownloading(102));
        assertTrue(main.getFileStreamPath("102").exists());

        // Offline, a tap on issue 103 shows the no-connection dialog and starts no download.
        offline();
        gridCell(grid, 3).findViewById(R.id.cell_overview_fragment_button1).performClick();
        assertEquals(main.getString(R.string.error_no_connection), confirmDialog());
        assertFalse(UiState.getInstance().isDownloading(103));
    }

    @Test
    public void aDownloadWhoseLoginCannotBeMadeReportsItsFailure() {
        backend();
        startLoggedIn("leser", "lesen2024");
        // Going offline after the automatic login means the login the download needs cannot be
        // made.
        offline();
        boolean[] failed = new boolean[1];

        // with one download running, the manager logs in again with the stored credentials first
        MagazineManager.getInstance().downloadPdf(104, 1000, new LoadListener() {
            @Override
            public void didFinishLoading() {
            }

            @Override
            public void didFinishLoadingWithError() {
                failed[0] = true;
            }
        });
        // The flag is read without idling the looper, so the error callback must already have run
        // by the time downloadPdf returns.
        assertTrue(failed[0]);
    }

    @Test
    public void aDialogAfterTheReaderClosedBelongsToTheMainScreen() throws Exception {
        backend();
        // The controller is kept so the main screen can be paused and resumed later. The
        // credentials are stored before setup, so creating the screen logs in by itself.
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class, launchSplash());
        UserPrefs.setAccountUsername("leser");
        UserPrefs.setAccountPassword("lesen2024");
        MainActivity main = mainScreen.setup().get();
        idleUntil("the automatic login", () -> UiState.getInstance().isLoggedIn());
        Magazine read = downloaded(301, "Technik Heute", 4, 2025);
        // Issue 303 has only an id and a name and is never copied in, so opening it needs the
        // network.
        Magazine notLoaded = XmlParser.parseMagazines("<magazin><item><id>303</id><name>Technik Heute</name>"
                + "</item></magazin>").get(0);
        ActivityController<PdfViewerActivity> reader = openReader(read);
        // The main screen is paused as it is behind the reader. Going offline makes each open of
        // 303 end in the no-connection dialog.
        mainScreen.pause();
        offline();

        AppActions.getInstance().openMagazine(notLoaded);
        assertEquals(main.getString(R.string.error_no_connection), confirmDialog());
        // After the reader is destroyed and the main screen has resumed, the next dialog must
        // belong to the main screen, which activityOf finds from the dialog's context.
        reader.pause().stop().destroy();
        mainScreen.resume();
        AppActions.getInstance().openMagazine(notLoaded);
        assertSame(main, activityOf(ShadowAlertDialog.getLatestAlertDialog()));
    }

    /**
     * Unwraps getBaseContext layer by layer until an Activity is reached; each context on the way
     * is cast to ContextWrapper.
     */
    private static Activity activityOf(Dialog dialog) {
        Context context = dialog.getContext();
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    @Test
    public void aDownloadShorterThanTheIssueIsDeleted() {
        backend();
        MainActivity main = startLoggedIn("leser", "lesen2024");
        // The issue declares 1000000 bytes, which is the size the finished download is measured
        // against.
        Magazine issue = XmlParser.parseMagazines("<magazin><item><id>104</id><name>Stadtleben</name>"
                + "<dateigroesseMag>1000000</dateigroesseMag></item></magazin>").get(0);

        // For an issue that is not downloaded, openMagazine starts the download; once it ends, the
        // failure dialog shows, the file is gone and 104 is not recorded.
        AppActions.getInstance().openMagazine(issue);
        idleUntil("the end of the download", () -> !UiState.getInstance().isDownloading(104));
        assertEquals(main.getString(R.string.error_pdf_download_failed), confirmDialog());
        assertFalse(main.getFileStreamPath("104").exists());
        assertFalse(MagazineManager.getInstance().isDownloaded(104));
    }
}
