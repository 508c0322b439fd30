/*
 * Exercises the downloaded-magazines grid of a logged-in user. The setup empties the
 * MagazineManager list, records three downloaded issues through the harness and opens the grid
 * from the side menu. The tests sort through options-menu actions, toggle the read stamp, open an
 * issue, and delete issues through a confirmation dialog. One test also checks that a stored list
 * of names with umlauts reads back unchanged. The grid-reading helpers use the main and grid
 * fields that openMyMagazines sets.
 */
package com.mivoza.aycr.android.ui;

import static com.mivoza.aycr.android.AppHarness.backend;
import static com.mivoza.aycr.android.AppHarness.clickSideMenu;
import static com.mivoza.aycr.android.AppHarness.downloaded;
import static com.mivoza.aycr.android.AppHarness.startLoggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.mivoza.aycr.android.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import app.core.MagazineManager;

/** A tall screen, so that all three cells are laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MyMagazinesTest {

    /**
     * Set by openMyMagazines; click, titles, stamp and sort need that call to have run first.
     */
    private MainActivity main;
    private GridView grid;

    /** Starts logged in with three issues downloaded and opens the grid from the side menu. */
    private void openMyMagazines() throws IOException {
        backend();
        main = startLoggedIn("leser", "lesen2024");
        // Emptied first so that the grid shows only the three issues recorded next.
        MagazineManager.getInstance().getMagazines().clear();
        // The ids, titles and issue dates differ, so date order (2/2025, 1/2025, 9/2024, newest
        // first) and title order give different sequences.
        downloaded(104, "Stadtleben", 9, 2024);
        downloaded(302, "Technik Heute", 1, 2025);
        downloaded(203, "Gartenwelt", 2, 2025);
        clickSideMenu(main, "menu_my_magazines");
        grid = main.findViewById(R.id.my_magazines_fragment_gridView);
        // Idling lays the grid out so its children can be read.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int position, int button) {
        // position is a child index of the laid-out grid. The tall-screen config of this class
        // keeps all three cells laid out.
        grid.getChildAt(position).findViewById(button).performClick();
        idle();
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.cell_my_magazines_title_textView)).getText().toString());
        }
        return titles;
    }

    private int stamp(int position) {
        ImageView stamp = grid.getChildAt(position).findViewById(R.id.cell_my_magazines_read_imageView);
        // Returns the resource id the read stamp's drawable was created from, so it can be
        // compared with R.drawable values.
        return shadowOf(stamp.getDrawable()).getCreatedFromResId();
    }

    /**
     * Selects a sort action and checks the resulting title order. It then checks that the toolbar
     * menu offers the other sort action.
     */
    private void sort(int action, List<String> expected, int otherAction) {
        main.onOptionsItemSelected(new RoboMenuItem(action));
        idle();
        assertEquals(expected, titles());
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        assertNotNull(menu.findItem(otherAction));
    }

    @Test
    public void gridSortsTogglesReadAndOpensAnIssue() throws IOException {
        openMyMagazines();
        assertEquals("Geladene Magazine", main.getSupportActionBar().getTitle().toString());
        // The grid first shows date order, newest issue first.
        assertEquals(List.of("Gartenwelt", "Technik Heute", "Stadtleben"), titles());
        // Title sort gives alphabetical order. Each sort must leave the other sort action in the
        // menu, so the two calls switch back and forth.
        sort(R.id.action_title, List.of("Gartenwelt", "Stadtleben", "Technik Heute"), R.id.action_date);
        sort(R.id.action_date, List.of("Gartenwelt", "Technik Heute", "Stadtleben"), R.id.action_title);

        // In date order, cell 1 is Technik Heute, id 302. Its read state is toggled twice and
        // checked both on screen and in the stored list.
        assertEquals(R.drawable.banderole_unread, stamp(1));
        click(1, R.id.cell_my_magazine_read_button);
        assertEquals(R.drawable.banderole_read, stamp(1));
        assertEquals("Als ungelesen markieren",
                ((Button) grid.getChildAt(1).findViewById(R.id.cell_my_magazine_read_button)).getText());
        // The read flag is checked in what readDownloadedMagazines returns, so the toggle must be
        // persisted and not only shown.
        assertTrue(MagazineManager.getInstance().readDownloadedMagazines().getMagazineList().stream()
                .anyMatch(m -> m.getIdent() == 302 && m.isRead()));
        click(1, R.id.cell_my_magazine_read_button);
        assertEquals(R.drawable.banderole_unread, stamp(1));

        // Cell 0 is Gartenwelt, id 203, which must reach the reader as the key-pdf-id extra.
        click(0, R.id.cell_my_magazine_show_button);
        Intent reader = shadowOf(main).getNextStartedActivity();
        assertEquals(PdfViewerActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(203, reader.getIntExtra("key-pdf-id", 0));
    }

    @Test
    public void aStoredListLongerThanOneReadKeepsItsUmlauts() throws IOException {
        backend();
        startLoggedIn("leser", "lesen2024");
        MagazineManager.getInstance().getMagazines().clear();
        // the stored list reaches 1824 bytes, with the "ü" of "Süden" on the first 1024 bytes' edge
        List<String> names = List.of("Gärten für Anfänger und Fortgeschrittene", "Küchenträume aus aller Welt",
                "Bücher über Bäume und Sträucher", "Höfe und Häuser im Süden", "Grüße aus Österreich",
                "Frühstück im Grünen");
        // Ids are paired with names by index, and month i + 1 gives each issue its own date.
        int[] ids = {201, 202, 203, 204, 301, 302};
        for (int i = 0; i < names.size(); i++) {
            downloaded(ids[i], names.get(i), i + 1, 2025);
        }

        List<String> stored = new ArrayList<>();
        // Reading the list back must return every name unchanged and in the order it was recorded.
        MagazineManager.getInstance().readDownloadedMagazines().getMagazineList().forEach(m -> stored.add(m.getName()));
        assertEquals(names, stored);
    }

    @Test
    public void deleteAsksFirstAndTheLastDeleteShowsTheEmptyLabel() throws IOException {
        openMyMagazines();
        TextView empty = main.findViewById(R.id.my_magazines_empty_text_view);
        assertEquals(View.GONE, empty.getVisibility());

        // The first delete is answered with the positive button, which must leave all three cells
        // in place.
        click(0, R.id.cell_my_magazine_delete_button);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.confirm_delete), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // labelled Cancel
        idle();
        assertEquals(3, grid.getChildCount());

        // Each pass deletes cell 0 and confirms with the negative button. The grid must then hold
        // 2, 1 and 0 cells, and the stored list must match while it still exists.
        for (int left = 2; left >= 0; left--) {
            click(0, R.id.cell_my_magazine_delete_button);
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // labelled OK
            idle();
            assertEquals(left, grid.getChildCount());
            // After the last delete the stored list is not read back; the checks below cover that
            // case instead.
            if (left > 0) {
                assertEquals(left, MagazineManager.getInstance().readDownloadedMagazines().getMagazineList().size());
            }
        }
        // Cell 0 in date order is Gartenwelt, id 203, so it is the first issue deleted and its PDF
        // must be gone by now.
        assertNull(MagazineManager.getInstance().getPdfFile(203));
        // With no issue left, the file that holds the stored list must no longer exist.
        assertFalse(main.getFileStreamPath("downloaded-magazines").exists());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
