/*
 * Drives PdfViewerActivity through an ActivityController on a four-page issue recorded as
 * downloaded through the harness. The tests check the page counter, the control bar toggled by
 * taps, and marking the issue read when the last page is reached. They also check the page saved
 * in shared preferences under the issue id when the reader pauses, view-mode changes across
 * orientation changes, and the browser opening when a URL in the page text is tapped. start must
 * run first, because every helper reads the reader field that open sets.
 */
package com.mivoza.aycr.android.ui;

import static com.mivoza.aycr.android.AppHarness.backend;
import static com.mivoza.aycr.android.AppHarness.downloaded;
import static com.mivoza.aycr.android.AppHarness.openReader;
import static com.mivoza.aycr.android.AppHarness.seek;
import static com.mivoza.aycr.android.AppHarness.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mivoza.aycr.android.R;
import com.mivoza.aycr.android.domain.Magazine;
import com.radaee.pdf.Document;
import com.radaee.pdf.Page;
import com.radaee.reader.PDFLayoutView;

import java.io.IOException;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.core.MagazineManager;

@RunWith(RobolectricTestRunner.class)
public class PdfViewerTest {

    private Magazine issue;
    /**
     * Kept so a test can drive the lifecycle (pause, stop, destroy, configuration change) and then
     * reopen the same issue with open.
     */
    private ActivityController<PdfViewerActivity> controller;
    private PdfViewerActivity reader;

    /** Starts the app with issue 101 (4 pages) downloaded and opens it in the reader. */
    private void start() throws IOException {
        backend();
        startApp();
        MagazineManager.getInstance().getMagazines().clear();
        // Id 101 is also the preference key that savedPage reads.
        issue = downloaded(101, "Stadtleben", 12, 2024);
        open();
    }

    private void open() {
        controller = openReader(issue);
        reader = controller.get();
    }

    private String counter() {
        return ((TextView) reader.findViewById(R.id.pdf_control_page_count)).getText().toString();
    }

    private int savedPage() {
        // Pages are stored zero-based under the issue id; -1 means nothing was saved.
        return reader.getSharedPreferences(reader.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
                .getInt("101", -1);
    }

    private void seekTo(int page) {
        // Page indexes are zero-based: seekTo(2) shows 3 / 4.
        seek(reader.findViewById(R.id.pdf_control_seekbar), page);
    }

    private void tap(float x, float y) {
        View view = reader.findViewById(R.id.pdf_reader);
        // A down and an up 10 ms apart at the same spot make a tap. The looper is idled so the
        // reader reacts before any check.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void readerCountsSeeksTogglesTheBarMarksReadAndReopensAtTheSavedPage() throws IOException {
        start();
        View bar = reader.findViewById(R.id.control_bar);
        assertEquals("1 / 4", counter());
        assertEquals(View.GONE, bar.getVisibility());
        // The same tap twice shows the control bar and then hides it again.
        tap(100, 400);
        assertEquals(View.VISIBLE, bar.getVisibility());
        tap(100, 400);
        assertEquals(View.GONE, bar.getVisibility());

        seekTo(2);
        assertEquals("3 / 4", counter());
        // Showing index 2, the third of four pages, is not enough. Only the last page, index 3,
        // marks the issue read, and the flag must also reach the stored downloaded list.
        assertFalse(issue.isRead());
        seekTo(3);
        assertEquals("4 / 4", counter());
        assertTrue(issue.isRead());
        assertTrue(MagazineManager.getInstance().readDownloadedMagazines().getMagazineList().get(0).isRead());

        // Destroying the reader at index 1 must save 1; reopening then shows 2 / 4.
        seekTo(1);
        controller.pause().stop().destroy();
        assertEquals(1, savedPage());
        open();
        assertEquals("2 / 4", counter());
    }

    @Test
    public void landscapeMovesAnOddPageBackOneAndPortraitSwitchesTheViewModeBack() throws Exception {
        start();
        seekTo(1);
        // In landscape, pausing at index 1 saves 0, so an odd index moves back one.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        controller.pause();
        assertEquals(0, savedPage());

        // opened anew while in landscape, at a saved odd page
        controller.resume();
        seekTo(3);
        controller.pause().stop().destroy();
        open();
        assertEquals("3 / 4", counter());
        assertEquals(4, viewMode());

        // back to portrait while the reader stays open
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        // Turning back to portrait without reopening must change the view mode to 6.
        assertEquals(6, viewMode());
    }

    /** The view mode the reader was last given (the PDF SDK stand-in only remembers it). */
    private int viewMode() throws ReflectiveOperationException {
        // Reads the private viewMode field of PDFLayoutView by reflection, so renaming that field
        // breaks this helper.
        Field mode = PDFLayoutView.class.getDeclaredField("viewMode");
        mode.setAccessible(true);
        return mode.getInt(reader.findViewById(R.id.pdf_reader));
    }

    @Test
    public void tappingAUrlInThePageTextOpensTheBrowser() throws IOException {
        start();
        // where the URL's characters are on the first page, in PDF points, then in view pixels
        String url = "https://example.org/magazine/101";
        Document doc = new Document();
        doc.r(MagazineManager.getInstance().getPdfFile(101).getAbsolutePath(), null);
        Page page = doc.h(0);
        page.A();
        int at = page.z(0, page.w()).indexOf(url);
        float[] first = new float[4];
        float[] last = new float[4];
        page.y(at, first);
        page.y(at + url.length() - 1, last);
        float scale = reader.findViewById(R.id.pdf_reader).getWidth() / doc.l(0);
        float pageHeight = doc.k(0);
        doc.d();

        // x averages the first character's value at index 0 with the last character's value at
        // index 2. y subtracts the average of the first character's values at indexes 1 and 3 from
        // pageHeight, flipping the vertical axis before both are scaled.
        tap((first[0] + last[2]) / 2 * scale, (pageHeight - (first[1] + first[3]) / 2) * scale);
        Intent browser = shadowOf(reader).getNextStartedActivity();
        // The reader must pass the URL on as an ACTION_VIEW intent with exactly that text as its
        // data.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());
    }
}
