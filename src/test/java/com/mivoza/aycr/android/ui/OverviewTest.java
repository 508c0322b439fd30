/*
 * Checks the overview of a logged-off phone user against the harness backend. The grid's first
 * cell holds a carousel of magazines, the cells after it are archive issues of the chosen
 * magazine, and the header also carries offer buttons. Tapping a carousel entry loads that
 * magazine's archive into MagazineManager, and the grid rows then show it. Other tests cover an
 * adapter built before any header cell, the ordering of cover requests in the custom ImageView,
 * the offer's register page, and what offline and logged-off actions report.
 */
package com.mivoza.aycr.android.ui;

import static com.mivoza.aycr.android.AppHarness.backend;
import static com.mivoza.aycr.android.AppHarness.confirmDialog;
import static com.mivoza.aycr.android.AppHarness.gridCell;
import static com.mivoza.aycr.android.AppHarness.idleUntil;
import static com.mivoza.aycr.android.AppHarness.offline;
import static com.mivoza.aycr.android.AppHarness.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.DataSetObserver;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoza.aycr.android.R;
import com.mivoza.aycr.android.domain.Magazine;
import com.mivoza.aycr.android.ui.customized.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import app.core.MagazineManager;
import app.core.UiState;
import app.ui.list.MagazineListAdapter;

/** The overview on a phone, logged off: carousel in the grid's header cell, archive rows, offers. */
@RunWith(RobolectricTestRunner.class)
public class OverviewTest {

    /**
     * Casts the found view to TextView, so the id must name a TextView inside that cell.
     */
    static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    @Test
    public void overviewShowsCarouselAndArchiveAndATappedMagazineLoadsItsArchive() {
        backend();
        MainActivity main = startApp();
        GridView grid = main.findViewById(R.id.overview_fragment_gridView);

        // Grid cell 0 hosts the carousel and archive rows start at cell 1, so the adapter count of
        // 5 includes that header cell.
        RecyclerView carousel = gridCell(grid, 0).findViewById(R.id.overview_fragment_magazine_recycler_view);
        assertEquals(3, carousel.getAdapter().getItemCount());
        View row = gridCell(grid, 1);
        assertEquals(5, grid.getAdapter().getCount());
        assertEquals("Stadtleben", text(row, R.id.cell_overview_fragment_title_textView));
        assertEquals("12/2024", text(row, R.id.cell_overview_fragment_issue_textView));
        ImageView cover = row.findViewById(R.id.cell_overview_fragment_imageView);
        // The cover loads asynchronously; the wait ends once the inner image view's bitmap is
        // present.
        idleUntil("the cover", () -> ((BitmapDrawable) cover.getImageView().getDrawable()).getBitmap() != null);

        gridCell(grid, 0);
        // Carousel position 1 is Gartenwelt. Tapping it must replace the archive with that
        // magazine's issues, the first of which has id 201.
        View garden = carousel.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Gartenwelt", text(garden, R.id.magazineOverviewRecyclerCell_textView));
        garden.performClick();
        // Both conditions are needed, because an empty list and a list still holding another
        // magazine's issues must both keep the wait going.
        idleUntil("the garden archive", () -> !MagazineManager.getInstance().getFileMagazines().isEmpty()
                && MagazineManager.getInstance().getFileMagazines().get(0).getIdent() == 201);
        // The row is fetched again instead of reusing the earlier view, which showed Stadtleben.
        row = gridCell(grid, 1);
        assertEquals("Gartenwelt", text(row, R.id.cell_overview_fragment_title_textView));
        assertEquals("4/2025", text(row, R.id.cell_overview_fragment_issue_textView));

        // building a cell leaves the grid's data as it is
        int[] changes = new int[1];
        grid.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // Passing null as convertView makes the adapter build a fresh header and a fresh first
        // row. The observer registered above counts any change notice from either call.
        grid.getAdapter().getView(0, null, grid);
        grid.getAdapter().getView(1, null, grid);
        assertEquals(0, changes[0]);
    }

    @Test
    public void anArchiveLoadedBeforeTheHeaderCellIsBuiltFillsTheRows() {
        backend();
        MainActivity main = startApp();

        // This adapter is never attached to a grid, so no header cell is built for it. Its rows
        // must still fill once the archive arrives, with item 1 being the first issue.
        MagazineListAdapter adapter = new MagazineListAdapter(main);
        idleUntil("the archive rows", () -> adapter.getCount() > 1);
        assertEquals("Stadtleben", ((Magazine) adapter.getItem(1)).getName());
    }

    @Test
    public void aCoverAskedForEarlierDoesNotShowUnderANewerName() throws InterruptedException {
        backend();
        MainActivity main = startApp();
        ImageView cover = new ImageView(main);

        // Half a second of looper time passes between the two requests on the same view.
        cover.setImageWithName("cover-101.png", 90, 120);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        cover.setImageWithName("cover-102.png", 90, 120);
        // the first cover's answer arrives while the second one waits for its turn
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The earlier answer must leave the image hidden; only the answer for cover-102 may make
        // it visible.
        assertEquals(View.INVISIBLE, cover.getImageView().getVisibility());
        idleUntil("the second cover", () -> cover.getImageView().getVisibility() == View.VISIBLE);
    }

    @Test
    public void offerOpensTheRegisterPageOfTwelveMonths() {
        backend();
        MainActivity main = startApp();
        View header = gridCell(main.findViewById(R.id.overview_fragment_gridView), 0);

        // the compact phone layout, which has no info line
        assertNull(header.findViewById(R.id.offer_info_text_view));
        // The first offer button must open the register fragment, and its web view must load the
        // register page with path segment 12.
        header.findViewById(R.id.overview_first_offer_button).performClick();
        idleUntil("the register page", () -> UiState.getInstance().getFragment() instanceof RegisterFragment);
        WebView page = main.findViewById(R.id.register_webview);
        assertEquals("http://127.0.0.1:18480/register/12", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void offlineActionsShowNoConnectionAndALoggedOffDownloadAsksForLogin() {
        backend();
        MainActivity main = startApp();
        GridView grid = main.findViewById(R.id.overview_fragment_gridView);
        View header = gridCell(grid, 0);
        // The connection is cut after the header cell exists, so the taps below still find their
        // views.
        offline();
        String noConnection = main.getString(R.string.error_no_connection);

        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        // Refresh, the offer button and the login button must each produce the same no-connection
        // message.
        assertEquals(noConnection, confirmDialog());
        header.findViewById(R.id.overview_first_offer_button).performClick();
        assertEquals(noConnection, confirmDialog());
        // While offline, the offer tap must not navigate away from the overview.
        assertEquals(OverviewFragment.class, UiState.getInstance().getFragment().getClass());
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_login));
        main.findViewById(R.id.loginView_login_button).performClick();
        assertEquals(noConnection, confirmDialog());

        // Even while offline, this row button reports the missing login rather than the missing
        // connection.
        gridCell(grid, 1).findViewById(R.id.cell_overview_fragment_button1).performClick();
        assertEquals(main.getString(R.string.error_not_logged_in), confirmDialog());
    }
}
