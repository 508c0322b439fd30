/*
 * Shows one magazine PDF in a reader view with a page seek bar, page counter, bookmark button and
 * a button that swaps in a BookmarkFragment. On every onResume the PDF id is read from the
 * activity's intent, and the file is opened, link-annotated and handed to the reader. The start
 * page is then picked: the page of a just-clicked bookmark if there is one, otherwise the page
 * last saved for that id in shared preferences. onPause saves the page and closes reader and
 * document, so each pause and resume reopens the file. mPageNr holds the zero-based current page
 * and is updated by the seek bar, the reader's page-change callbacks and orientation changes;
 * reaching the last page marks the magazine as read.
 */
package com.mivoza.aycr.android.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.ui.list.BookmarkAdapter.BookmarkListener;
import app.core.UiState;
import app.core.MagazineManager;
import app.bookmark.BookmarkManager;
import app.bookmark.BookmarkManager.BookmarkView;
import app.support.PdfLinkAnnotator;

import com.mivoza.aycr.android.R;
import com.radaee.pdf.Document;
import com.radaee.pdf.Global;
import com.radaee.pdf.Page;
import com.radaee.reader.PDFLayoutView;
import com.radaee.view.ILayoutView;
import com.radaee.view.PDFViewThumb;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PdfViewerFragment extends BaseFragment
      implements PDFViewThumb.PDFThumbListener, BookmarkListener, BookmarkView
{
        private static final Logger LOG = LoggerFactory.getLogger("brieden.aycr");
        /**
         * Page to show on the next resume; set from the clicked bookmark or, otherwise, from the
         * saved last page.
         */
        private int returnPage;
        private SeekBar mPageSeekBar;
        private TextView mPdfPageCountView;
        private PDFLayoutView mPdfReader;
        private Document mDocument;
        /**
         * Zero-based current page; it is what gets saved under the PDF id in onPause.
         */
        private int mPageNr;
        /**
         * Set when the view mode was switched, so the next page-change callback jumps back to
         * mPageNr instead of taking the reader's index.
         */
        private boolean mChangedOrientation = false;
        /**
         * Starts at portrait, so a first resume in landscape switches the view mode.
         */
        private int mPreviousOrientation = Configuration.ORIENTATION_PORTRAIT;
        private ImageButton mBookmarkButton;
        private int mCurrentPdfId;
        private LinearLayout mControlBar;
        private BookmarkManager mBookmarkService;
        private BookmarkFragment mBookmarkFragment;
        /**
         * Tells onResume to keep returnPage from the bookmark instead of loading the saved page;
         * cleared as soon as it is used.
         */
        private boolean mBookmarkClicked;
        /**
         * Set when the seek bar is released; the next page-change callback is treated as the
         * result of that jump.
         */
        private boolean mHasPageChangedFromSeekbar;
        /**
         * Set on each resume from the document; the seek bar maximum, the page counter, the
         * control bar rule and the last-page check all derive from it.
         */
        private int mTotalPageNumber;

        private void changeOrientation(Configuration newConfig)
        {
                int orientation = newConfig.orientation;
                // Does nothing when the orientation equals the remembered one, so repeated calls
                // with the same configuration do not reset the view.
                if (orientation != mPreviousOrientation) {
                        // switch the reader's view mode to match the orientation
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                // Landscape uses view value 4 and steps an odd page back by one,
                                // e.g. page 7 becomes 6, while page 0 and even pages stay; other
                                // orientations use value 6 and keep the page.
                                mPdfReader.PDFSetView(4);
                                if (mPageNr > 0 && mPageNr % 2 != 0) {
                                        mPageNr--;
                                }
                        }
                        else {
                                mPdfReader.PDFSetView(6);
                        }
                        // Consumed by OnPDFPageChanged, which then restores mPageNr after the view
                        // switch.
                        mChangedOrientation = true;
                        mPreviousOrientation = orientation;
                }
        }

        private int getLastVisitedPage(int pdfId)
        {
                SharedPreferences sharedPref = UiState.getInstance().getActivity()
                      .getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);

                // The key is the PDF id as a decimal string, the same key saveLastVisitedPage
                // writes; with no entry the result is 0, the first page.
                return sharedPref.getInt(String.valueOf(pdfId), 0);
        }

        private boolean lastPageAchieved() {
                // For a 20-page document this is true only at mPageNr 19.
                return mPageNr + 1 == mTotalPageNumber;
        }

        private void initializePdfSeekBar()
        {
                // Progress maps directly to zero-based pages, e.g. 20 pages give a range of 0 to
                // 19.
                mPageSeekBar.setMax(mTotalPageNumber - 1);
                mPageSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
                {
                        @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                        {
                                // Only user drags update mPageNr and the counter while dragging;
                                // setProgress calls made from the page-change callback arrive with
                                // fromUser false and are ignored.
                                if (fromUser) {
                                        mPageNr = seekBar.getProgress();
                                        updatePageCount();
                                }
                        }

                        @Override public void onStartTrackingTouch(SeekBar seekBar) { /* unused */ }

                        @Override public void onStopTrackingTouch(SeekBar seekBar)
                        {
                                // The flag is set before the jump so the page-change callback it
                                // triggers is recognised as coming from the seek bar.
                                mHasPageChangedFromSeekbar = true;
                                mPageNr = seekBar.getProgress();
                                goToPage(mPageNr);
                        }
                });
        }

        private void goToPage(int pageNr)
        {
                // Does nothing when the reader or document is missing or the page is out of range.
                if (mPdfReader != null && mDocument != null) {
                        // Only pages below the page count exist; the index is zero based.
                        if (mTotalPageNumber > pageNr) {
                                mPdfReader.PDFGotoPage(pageNr);
                        }
                }

        }

        private void initializeThumbView()
        {
                // A new BookmarkFragment is built on every resume, with this fragment as its
                // listener and the bookmarks of the current PDF.
                mBookmarkFragment = new BookmarkFragment();
                mBookmarkFragment.setBookmarkActionListener(this);
                mBookmarkFragment.setBookmarks(mBookmarkService.getBookmarks(mCurrentPdfId));
        }

        private void markPdfAsReadIfLastPageReached()
        {
                // Marks the current PDF read without checking; the caller checks lastPageAchieved
                // first.
                MagazineManager.getInstance().markRead(mCurrentPdfId);
        }

        private void saveLastVisitedPage()
        {
                SharedPreferences sharedPref = UiState.getInstance().getContext()
                      .getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putInt(String.valueOf(mCurrentPdfId), mPageNr);
                // apply writes in the background, so onPause does not wait on storage.
                editor.apply();
        }

        private void setControlBarVisibility(boolean visible)
        {
                // The bar is shown only when asked and the document has more than one page, e.g. a
                // single-page PDF never shows it.
                int visibility = visible && mTotalPageNumber > 1 ? LinearLayout.VISIBLE : LinearLayout.GONE;
                mControlBar.setVisibility(visibility);
        }

        private void showBookmarkFragment()
        {
                // The cast requires the hosting activity to be a BaseActivity.
                BaseActivity activity = (BaseActivity) getActivity();
                activity.replaceFragment(R.id.container, mBookmarkFragment, false);
        }

        private void updatePageCount()
        {
                // The counter is one-based, e.g. mPageNr 0 of 20 is shown as 1 and 20.
                String pageCount = String.valueOf(mPageNr + 1);
                String totalPageCount = String.valueOf(mTotalPageNumber);
                mPdfPageCountView.setText(getString(R.string.page_count, pageCount, totalPageCount));
        }

        @Override public Bitmap requestThumbnail(int index)
        {
                // Thumbnails come from the bookmark manager, keyed by the current PDF id and page
                // index.
                return mBookmarkService.loadThumbnail(mCurrentPdfId, index);
        }

        @Override public void OnPageClicked(int index)
        {
                // Jumps only when reader and document exist and the index is below the value the
                // document reports, not the cached mTotalPageNumber.
                if (mPdfReader != null && mDocument != null) {
                        if (mDocument.j() > index) {
                                mPdfReader.PDFGotoPage(index);
                        }
                }
        }

        @Override public void bookmarkClicked(int bookmarkId)
        {
                // Popping the back stack leaves the bookmark list; the page and flag are stored so
                // the next onResume opens at the bookmark instead of the saved page.
                getActivity().getSupportFragmentManager().popBackStack();

                returnPage = mBookmarkService.getBookmarkPage(mCurrentPdfId, bookmarkId);
                mBookmarkClicked = true;
        }

        @Override public void onConfigurationChanged(Configuration newConfig)
        {
                super.onConfigurationChanged(newConfig);
                changeOrientation(newConfig);
        }

        @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
                super.onCreateView(inflater, container, savedInstanceState);
                View rootView = inflater.inflate(R.layout.fragment_pdfviewer, container, false);
                // A new manager is made per view, with this fragment as its view, so it can call
                // markBookmarks and updateBookmarklist back.
                mBookmarkService = new BookmarkManager();
                mBookmarkService.setView(this);

                mPageSeekBar = rootView.findViewById(R.id.pdf_control_seekbar);
                mPdfPageCountView = rootView.findViewById(R.id.pdf_control_page_count);
                mPdfReader = rootView.findViewById(R.id.pdf_reader);
                mControlBar = rootView.findViewById(R.id.control_bar);
                LinearLayout bookmarkOverlay = rootView.findViewById(R.id.pdf_bookmark_overlay);
                mBookmarkButton = rootView.findViewById(R.id.pdf_bookmark_button);
                ImageButton showThumbview = rootView.findViewById(R.id.pdf_show_thumbs_button);

                // click on the control bar should not do anything
                mControlBar.setOnClickListener(new View.OnClickListener()
                {
                        @Override public void onClick(View v)
                        { /* unused */ }
                });

                mBookmarkButton.setOnClickListener(new View.OnClickListener()
                {
                        @Override public void onClick(View v)
                        {

                                // Uses the current PDF id and page, so the bookmark follows
                                // wherever the reader is.
                                mBookmarkService.addBookmark(mDocument, mCurrentPdfId, mPageNr);

                        }
                });
                showThumbview.setOnClickListener(new View.OnClickListener()
                {
                        @Override public void onClick(View v)
                        {
                                showBookmarkFragment();
                        }
                });

                return rootView;
        }

        @Override public void onResume()
        {
                super.onResume();

                Intent intent = getActivity().getIntent();
                Bundle bundle = intent.getExtras();

                // The PDF id comes from the intent extras; 0 is used when the key is absent.
                mCurrentPdfId = bundle.getInt("key-pdf-id", 0);

                // A new Document is made on each resume because onPause releases the previous one;
                // links are annotated before the reader opens it.
                mDocument = new Document();
                mDocument.r(MagazineManager.getInstance().getPdfFile(mCurrentPdfId).getAbsolutePath(), null);
                new PdfLinkAnnotator(mDocument).annotateAll();

                mPdfReader.PDFOpen(mDocument, new PdfLayoutViewListener());
                // Taken after opening so the seek bar, counter and range checks below use this
                // document's value.
                mTotalPageNumber = mDocument.j();

                if (mBookmarkClicked) {
                        mBookmarkClicked = false;
                }
                else {
                        returnPage = getLastVisitedPage(mCurrentPdfId);
                }

                // Taken before changeOrientation, so in landscape an odd page is adjusted there.
                mPageNr = returnPage;
                // Applied before goToPage so a landscape switch can adjust the start page first.
                changeOrientation(getResources().getConfiguration());
                goToPage(mPageNr);
                // The seek bar is set up only after mTotalPageNumber is known, since its maximum
                // depends on it.
                initializePdfSeekBar();
                initializeThumbView();

                if (getActivity().getActionBar() != null) {
                        getActivity().getActionBar().hide();
                }

                // The control bar starts hidden on every resume; a tap on a blank area toggles it.
                setControlBarVisibility(false);
        }

        @Override public void onPause()
        {
                super.onPause();

                // Saved before the reader and document are closed, while mPageNr still holds the
                // page shown.
                saveLastVisitedPage();

                lastPageAchieved();

                // Both null checks allow a pause to run even when the view or document was never
                // set up.
                if (mPdfReader != null) {
                        mPdfReader.PDFClose();
                }

                if (mDocument != null) {
                        mDocument.d();
                }
                // Remembered so the next resume only switches view mode when the orientation
                // really changed; changeOrientation remembers it too.
                mPreviousOrientation = getResources().getConfiguration().orientation;
                Global.d();
        }

        @Override public void markBookmarks(int pageNumber)
        {
                int bookmarkImage;

                // A filled icon marks a bookmarked page and an outline icon an unbookmarked one.
                if (mBookmarkService.hasBookmark(mCurrentPdfId, pageNumber)) {
                        bookmarkImage = R.drawable.ic_bookmark_black_24dp;
                }
                else {
                        bookmarkImage = R.drawable.ic_bookmark_border_black_24dp;
                }

                mBookmarkButton.setImageResource(bookmarkImage);
        }

        @Override public void updateBookmarklist(List<Integer> bookmarks)
        {
                // The bookmark fragment is only created on resume, so updates arriving earlier are
                // skipped.
                if (mBookmarkFragment != null) {
                        mBookmarkFragment.updateBookmarklist(bookmarks);
                }
        }

        @Override public void deleteButtonClicked(int bookmarkId)
        {
                // Resolves the bookmark's page and passes it to addBookmark, the same call the
                // bookmark button makes for the current page, then shows the fragment's empty
                // message.
                int page = mBookmarkService.getBookmarkPage(mCurrentPdfId, bookmarkId);
                mBookmarkService.addBookmark(mDocument, mCurrentPdfId, page);
                mBookmarkFragment.setEmptyMessage();
        }

        /**
         * Of the reader's callbacks, only page change, link open, annotation tap and blank tap do
         * work here.
         */
        private class PdfLayoutViewListener implements ILayoutView.PDFLayoutListener
        {

                /**
                 * Three cases: after a view switch it jumps back to mPageNr; during a pending seek
                 * bar jump it waits for the target page; otherwise it takes the reader's index.
                 * For example, a seek bar released at 9 that then reports 9 sets progress 9,
                 * clears the flag and refreshes the bookmark icon.
                 */
                @Override public void OnPDFPageChanged(int index)
                {
                        if (mChangedOrientation) {
                                goToPage(mPageNr);
                                mChangedOrientation = false;
                                mPageSeekBar.setProgress(mPageNr);
                        }
                        else {
                                if (!mHasPageChangedFromSeekbar) {
                                        mPageNr = index;
                                }
                                else if (mPageNr != index) {
                                        // While a seek bar jump is pending, an event for another
                                        // page is dropped so the target page is not overwritten;
                                        // it ends the wait, since the reader may not report the
                                        // target page itself.
                                        mHasPageChangedFromSeekbar = false;
                                        return;
                                }
                                // This setProgress is not from the user, so the seek bar listener
                                // skips it.
                                mPageSeekBar.setProgress(index);
                                mHasPageChangedFromSeekbar = false;
                                markBookmarks(mPageNr);
                        }
                        // The counter and last-page check run after the view switch and normal
                        // cases, but not for an event dropped above.
                        updatePageCount();

                        if (lastPageAchieved()) {
                                markPdfAsReadIfLastPageReached();
                        }
                }

                @Override public void OnPDFPageDisplayed(Canvas canvas, ILayoutView.IVPage ivPage)
                { /* unused */ }

                @Override public boolean OnPDFDoubleTapped(float x, float y)
                {
                        return false;
                }

                @Override public void OnPDFZoomStart()
                { /* unused */ }

                @Override public void OnPDFZoomEnd()
                { /* unused */ }

                @Override public void OnPDFSelectEnd(String text)
                { /* unused */ }

                @Override public void OnPDFOpenURI(String uri)
                {
                        // Logging is guarded so the message string is built only when debug output
                        // is enabled.
                        if (LOG.isDebugEnabled()) {
                                LOG.debug("OnPDFOpenURI: " + uri);
                        }
                        // Any failure, e.g. no app able to open the URI, is caught and logged so
                        // the reader keeps running.
                        try {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                browserIntent.setData(Uri.parse(uri));
                                getContext().startActivity(browserIntent);
                        }
                        catch (Exception e) {
                                if (LOG.isErrorEnabled()) {
                                        LOG.error("Could not open url: " + uri, e);
                                }
                        }
                }

                @Override public void OnPDFOpenSound(int[] floatArray, String string)
                { /* unused */ }

                @Override public void OnPDFOpenMovie(String string)
                { /* unused */ }

                @Override public void OnPDFOpen3D(String string)
                { /* unused */ }

                @Override public void OnPDFOpenAttachment(String string)
                { /* unused */ }

                @Override public void OnPDFOpenJS(String string)
                { /* unused */ }

                @Override public void OnPDFPageRendered(ILayoutView.IVPage ivPage)
                { /* unused */ }

                @Override public void OnPDFPageModified(int index)
                { /* unused */ }

                @Override public void OnPDFAnnotTapped(int index, Page.a_2 annot)
                {
                        // The tapped annotation is passed back to the reader to handle.
                        mPdfReader.PDFPerformAnnot();
                }

                @Override public void OnPDFLongPressed(float x, float y)
                { /* unused */ }

                @Override public void OnPDFBlankTapped()
                {
                        // Asks for the bar when it is not visible and hides it when it is; a
                        // single-page document keeps it hidden either way.
                        boolean visible = mControlBar.getVisibility() != LinearLayout.VISIBLE;

                        setControlBarVisibility(visible);
                }

                @Override public void OnPDFSearchFinished(boolean ret)
                { /* unused */ }
        }
}
