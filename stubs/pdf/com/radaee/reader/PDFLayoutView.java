// Stand-in for the PDF SDK's PDFLayoutView: keeps the open document and current page, maps taps
// to link annotations and draws a plain white page.
package com.radaee.reader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.radaee.pdf.Document;
import com.radaee.pdf.Page;
import com.radaee.view.ILayoutView;

/**
 * Reader view. The current page is fitted to the view's width from the top.
 */
public class PDFLayoutView extends View {

    private final Paint pagePaint = new Paint();
    private Document document;
    private ILayoutView.PDFLayoutListener listener;
    private int viewMode;
    private int currentPage;
    private Page.a_2 tappedAnnot;
    private boolean notifying;
    private float downX;
    private float downY;

    public PDFLayoutView(Context context) {
        super(context);
        pagePaint.setColor(Color.WHITE);
    }

    public PDFLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pagePaint.setColor(Color.WHITE);
    }

    /**
     * Shows doc from its first page and reports events to listener.
     */
    public void PDFOpen(Document doc, ILayoutView.PDFLayoutListener listener) {
        this.document = doc;
        this.listener = listener;
        currentPage = 0;
        tappedAnnot = null;
        invalidate();
    }

    /**
     * Lets go of the document and the listener.
     */
    public void PDFClose() {
        document = null;
        listener = null;
        tappedAnnot = null;
        invalidate();
    }

    /**
     * Sets the layout mode (e.g. vertical or dual page); it is only remembered here.
     */
    public void PDFSetView(int mode) {
        viewMode = mode;
    }

    /**
     * Makes pageno the current page and reports it; an invalid page is ignored. A jump made by the
     * listener while it hears a page change is not reported again.
     */
    public void PDFGotoPage(int pageno) {
        if (document == null || pageno < 0 || pageno >= document.j()) {
            return;
        }
        currentPage = pageno;
        invalidate();
        if (listener != null && !notifying) {
            notifying = true;
            try {
                listener.OnPDFPageChanged(pageno);
            } finally {
                notifying = false;
            }
        }
    }

    /**
     * Performs the last tapped annotation: a link reports its URI.
     */
    public void PDFPerformAnnot() {
        Page.a_2 annot = tappedAnnot;
        tappedAnnot = null;
        if (annot != null && annot.getURI() != null && listener != null) {
            listener.OnPDFOpenURI(annot.getURI());
        }
    }

    /**
     * Only taps are handled here; the SDK view also scrolls, zooms and reports double taps and
     * long presses.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    onTap(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Maps a tap from view pixels to PDF points of the current page and reports what it hit.
     */
    private void onTap(float x, float y) {
        if (document == null || listener == null) {
            return;
        }
        float scale = getWidth() / document.l(currentPage);
        float pdfX = x / scale;
        float pdfY = document.k(currentPage) - y / scale;
        Page page = document.h(currentPage);
        Page.a_2 annot = page.annotAt(pdfX, pdfY);
        page.n();
        tappedAnnot = annot;
        if (annot != null) {
            listener.OnPDFAnnotTapped(annot.getIndex(), annot);
        } else {
            listener.OnPDFBlankTapped();
        }
    }

    /**
     * Unlike the SDK view, no page content is drawn and OnPDFPageDisplayed and OnPDFPageRendered
     * are never called.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (document != null) {
            float scale = getWidth() / document.l(currentPage);
            canvas.drawRect(0, 0, getWidth(), document.k(currentPage) * scale, pagePaint);
        }
    }
}
