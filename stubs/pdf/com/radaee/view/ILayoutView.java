// Stand-in for the PDF SDK's ILayoutView: holds the reader's listener and page interfaces.
package com.radaee.view;

import android.graphics.Canvas;

import com.radaee.pdf.Page;

/**
 * Container for the reader view's callback interfaces.
 */
public interface ILayoutView {

    /**
     * A page as laid out by the reader view.
     */
    interface IVPage {
    }

    /**
     * Events reported by the reader view.
     */
    interface PDFLayoutListener {

        void OnPDFPageChanged(int pageno);

        void OnPDFPageDisplayed(Canvas canvas, IVPage vpage);

        boolean OnPDFDoubleTapped(float x, float y);

        void OnPDFZoomStart();

        void OnPDFZoomEnd();

        void OnPDFSelectEnd(String text);

        void OnPDFOpenURI(String uri);

        void OnPDFOpenSound(int[] paras, String path);

        void OnPDFOpenMovie(String path);

        void OnPDFOpen3D(String path);

        void OnPDFOpenAttachment(String path);

        void OnPDFOpenJS(String js);

        void OnPDFPageRendered(IVPage vpage);

        void OnPDFPageModified(int pageno);

        void OnPDFAnnotTapped(int index, Page.a_2 annot);

        void OnPDFLongPressed(float x, float y);

        void OnPDFBlankTapped();

        void OnPDFSearchFinished(boolean found);
    }
}
