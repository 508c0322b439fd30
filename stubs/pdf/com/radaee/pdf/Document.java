// Stand-in for the PDF SDK's Document: opens a PDF with Apache PDFBox.
package com.radaee.pdf;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;

import java.io.File;
import java.io.IOException;

/**
 * An open PDF document. Page sizes are the mediabox sizes in points.
 */
public class Document {

    private PDDocument pdf;

    /**
     * Opens the PDF at path.
     *
     * @return 0 on success, -1 for a wrong password, -2 if the file cannot be read
     */
    public int r(String path, String password) {
        try {
            File file = new File(path);
            pdf = password == null ? Loader.loadPDF(file) : Loader.loadPDF(file, password);
            return 0;
        } catch (InvalidPasswordException e) {
            return -1;
        } catch (IOException e) {
            return -2;
        }
    }

    /**
     * Returns the page count, 0 if no document is open.
     */
    public int j() {
        return pdf == null ? 0 : pdf.getNumberOfPages();
    }

    /**
     * Returns the width of page i in points.
     */
    public float l(int i) {
        return pdf.getPage(i).getMediaBox().getWidth();
    }

    /**
     * Returns the height of page i in points.
     */
    public float k(int i) {
        return pdf.getPage(i).getMediaBox().getHeight();
    }

    /**
     * Returns page i.
     */
    public Page h(int i) {
        return new Page(pdf, i);
    }

    /**
     * Closes the document.
     */
    public void d() {
        if (pdf != null) {
            try {
                pdf.close();
            } catch (IOException e) {
                // nothing left to release
            }
            pdf = null;
        }
    }
}
