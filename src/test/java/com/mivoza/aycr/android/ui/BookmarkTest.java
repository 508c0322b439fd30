/*
 * Tests the reader's bookmark button and bookmark list. Each test starts the app on the local
 * backend, replaces the magazine list with issues 101 and 102 copied in as downloaded, and opens
 * one of them in PdfViewerActivity. A bookmark is then checked three ways: the icon resource on
 * the button, the page list that BookmarkManager stores per issue, and the rows of the
 * RecyclerView that the thumbs button shows. Seek positions are zero-based, so seeking to 1
 * bookmarks index 1, which the list shows as "Seite 2".
 */
package com.mivoza.aycr.android.ui;

import static com.mivoza.aycr.android.AppHarness.backend;
import static com.mivoza.aycr.android.AppHarness.downloaded;
import static com.mivoza.aycr.android.AppHarness.openReader;
import static com.mivoza.aycr.android.AppHarness.seek;
import static com.mivoza.aycr.android.AppHarness.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoza.aycr.android.R;
import com.mivoza.aycr.android.domain.Magazine;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.bookmark.BookmarkManager;
import app.core.MagazineManager;

/** In native graphics, as the start command runs: the list decodes the saved thumbnail files. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookmarkTest {

    /**
     * The reader that openIssue opens; every helper below reads its views.
     */
    private PdfViewerActivity reader;

    /** Starts the app with issues 101 and 102 downloaded and opens one (each test its own: the bookmarks outlive a test). */
    private void openIssue(int id) throws IOException {
        backend();
        startApp();
        // Empties the stored magazine list before the two issues are added, so only they are known
        // to the manager.
        MagazineManager.getInstance().getMagazines().clear();
        Magazine first = downloaded(101, "Stadtleben", 12, 2024);
        Magazine second = downloaded(102, "Stadtleben", 11, 2024);
        // The reader is started from the intent that openMagazine sends, so opening takes the
        // app's own path.
        reader = openReader(id == 101 ? first : second).get();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void toggleBookmark() {
        reader.findViewById(R.id.pdf_bookmark_button).performClick();
        idle();
    }

    /**
     * The resource id the button's drawable was created from: the border icon means the page is
     * not bookmarked, the filled icon means it is.
     */
    private int icon() {
        return shadowOf(((ImageButton) reader.findViewById(R.id.pdf_bookmark_button)).getDrawable()).getCreatedFromResId();
    }

    private RecyclerView showList() {
        reader.findViewById(R.id.pdf_show_thumbs_button).performClick();
        idle();
        return reader.findViewById(R.id.bookmark_recyclerview);
    }

    @Test
    public void bookmarkButtonStoresThePageAndTheListJumpsBackToIt() throws IOException {
        openIssue(101);
        seek(reader.findViewById(R.id.pdf_control_seekbar), 1);
        assertEquals(R.drawable.ic_bookmark_border_black_24dp, icon());
        toggleBookmark();
        assertEquals(R.drawable.ic_bookmark_black_24dp, icon());
        // The bookmark is stored under issue 101 as page index 1, while 102 stays empty, so
        // bookmarks are kept per issue.
        assertEquals(List.of(1), new BookmarkManager().getBookmarks(101));
        assertEquals(List.of(), new BookmarkManager().getBookmarks(102));
        // Setting a bookmark also writes its thumbnail to thumbnails/<issue id>/<page index>.jpg
        // in the app's files.
        assertTrue(new File(reader.getFilesDir(), "thumbnails/101/1.jpg").exists());

        // Moves away to index 3, so the row click below has to jump back.
        seek(reader.findViewById(R.id.pdf_control_seekbar), 3);
        RecyclerView list = showList();
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("Seite 2", ((TextView) row.findViewById(R.id.bookmark_text)).getText().toString());
        ImageView thumbnail = row.findViewById(R.id.bookmark_thumbnail);
        Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
        // The shown bitmap is decoded from the saved file, so its size is that file's size: 209 by
        // 297.
        assertEquals("the file: half a page", List.of(209, 297), List.of(shown.getWidth(), shown.getHeight()));

        row.performClick();
        idle();
        // The counter reads "2 / 4", which is index 1 plus one out of four pages, and the icon
        // turns filled again because that page is bookmarked.
        assertEquals("2 / 4", ((TextView) reader.findViewById(R.id.pdf_control_page_count)).getText().toString());
        assertEquals(R.drawable.ic_bookmark_black_24dp, icon());
    }

    @Test
    public void secondToggleAndDeleteRemoveTheBookmark() throws IOException {
        openIssue(102);
        // Two toggles on the same page set the bookmark and then remove it again.
        toggleBookmark();
        toggleBookmark();
        assertEquals(R.drawable.ic_bookmark_border_black_24dp, icon());
        assertEquals(List.of(), new BookmarkManager().getBookmarks(102));

        // A third toggle sets it once more, so the list has exactly one row to delete.
        toggleBookmark();
        RecyclerView list = showList();
        View empty = reader.findViewById(R.id.bookmark_empty);
        assertEquals(View.GONE, empty.getVisibility());
        // The row's own button removes the bookmark from storage and from the adapter; with no
        // rows left, the list hides and the empty view shows.
        list.getChildAt(0).findViewById(R.id.bookmark_button).performClick();
        idle();
        assertEquals(List.of(), new BookmarkManager().getBookmarks(102));
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
