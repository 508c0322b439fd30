// Stand-in for the PDF SDK's PDFViewThumb: only holds the thumbnail listener interface here.
package com.radaee.view;

/**
 * Thumbnail strip of a document.
 */
public class PDFViewThumb {

    /**
     * Events reported by the thumbnail strip.
     */
    public interface PDFThumbListener {

        void OnPageClicked(int pageno);
    }
}
