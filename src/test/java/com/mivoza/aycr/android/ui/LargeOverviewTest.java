/*
 * On the large qualifier the magazine carousel is part of the overview fragment's layout. The test
 * waits for the carousel's third item and checks the text of the first offer button. It then taps
 * that item and waits until the archive list starts with issue 301. The grid then has four rows,
 * and row 0 shows the magazine title and the issue as number/year.
 */
package com.mivoza.aycr.android.ui;

import static com.mivoza.aycr.android.AppHarness.backend;
import static com.mivoza.aycr.android.AppHarness.gridCell;
import static com.mivoza.aycr.android.AppHarness.idleUntil;
import static com.mivoza.aycr.android.AppHarness.startApp;
import static com.mivoza.aycr.android.ui.OverviewTest.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoza.aycr.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.core.MagazineManager;

/** The overview on a large screen, where the carousel is part of the fragment's own layout. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large")
public class LargeOverviewTest {

    @Test
    public void tappingAMagazineInTheFragmentsCarouselLoadsItsArchive() {
        backend();
        MainActivity main = startApp();
        RecyclerView carousel = main.findViewById(R.id.overview_fragment_magazine_recycler_view);
        GridView grid = main.findViewById(R.id.overview_fragment_gridView);
        // The item at position 2 can only be clicked once it is bound, so the test waits for its
        // view holder.
        idleUntil("the carousel", () -> carousel.findViewHolderForAdapterPosition(2) != null);
        assertEquals(main.getString(R.string.offer_info12), text(main.findViewById(R.id.overview_first_offer_button),
                R.id.offer_info_text_view));

        carousel.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Waits on the manager's list until its first entry is issue 301, since the carousel tap
        // only starts loading the archive.
        idleUntil("the technology archive", () -> !MagazineManager.getInstance().getFileMagazines().isEmpty()
                && MagazineManager.getInstance().getFileMagazines().get(0).getIdent() == 301);
        View row = gridCell(grid, 0);
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("Technik Heute", text(row, R.id.cell_overview_fragment_title_textView));
        assertEquals("2/2025", text(row, R.id.cell_overview_fragment_issue_textView));
    }
}
