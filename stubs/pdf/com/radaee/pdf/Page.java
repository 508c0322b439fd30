// Stand-in for the PDF SDK's Page: page text, character boxes and link annotations via Apache PDFBox.
package com.radaee.pdf;

import android.graphics.Bitmap;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of a Document. Boxes are in PDF user space, y axis up: [left, bottom, right, top].
 */
public class Page {

    /**
     * An annotation on a page: its index in the page's annotation list and, for a link, its URI.
     */
    public static class a_2 {

        private final int index;
        private final String uri;

        a_2(int index, String uri) {
            this.index = index;
            this.uri = uri;
        }

        /**
         * Returns the index of the annotation on its page.
         */
        public int getIndex() {
            return index;
        }

        /**
         * Returns the link URI, or null if the annotation has none.
         */
        public String getURI() {
            return uri;
        }
    }

    private final PDDocument pdf;
    private final PDPage page;
    private final int pageIndex;
    private String text = "";
    private List<float[]> boxes = new ArrayList<>();

    Page(PDDocument pdf, int pageIndex) {
        this.pdf = pdf;
        this.page = pdf.getPage(pageIndex);
        this.pageIndex = pageIndex;
    }

    /**
     * Extracts the page's text and one box per character.
     */
    public void A() {
        CharStripper stripper = new CharStripper(page.getMediaBox().getHeight());
        stripper.setStartPage(pageIndex + 1);
        stripper.setEndPage(pageIndex + 1);
        stripper.setLineSeparator("\n");
        try {
            stripper.getText(pdf);
            text = stripper.chars.toString();
            boxes = stripper.boxes;
        } catch (IOException e) {
            text = "";
            boxes = new ArrayList<>();
        }
    }

    /**
     * Returns the number of characters found by A().
     */
    public int w() {
        return text.length();
    }

    /**
     * Returns the text from index from (inclusive) to to (exclusive).
     */
    public String z(int from, int to) {
        return text.substring(from, to);
    }

    /**
     * Fills rect with the box of the character at index; all zero for an inserted separator or
     * an index out of range.
     */
    public void y(int index, float[] rect) {
        float[] box = index >= 0 && index < boxes.size() ? boxes.get(index) : null;
        for (int i = 0; i < 4; i++) {
            rect[i] = box == null ? 0 : box[i];
        }
    }

    /**
     * Adds a link annotation to uri covering rect [left, bottom, right, top].
     */
    public void m(float[] rect, String uri) {
        PDAnnotationLink link = new PDAnnotationLink();
        link.setRectangle(new PDRectangle(rect[0], rect[1], rect[2] - rect[0], rect[3] - rect[1]));
        PDActionURI action = new PDActionURI();
        action.setURI(uri);
        link.setAction(action);
        try {
            List<PDAnnotation> annots = page.getAnnotations();
            annots.add(link);
            page.setAnnotations(annots);
        } catch (IOException e) {
            // annotation list unreadable, link not added
        }
    }

    /**
     * Returns the first link annotation whose rectangle contains the point (x, y) in PDF user
     * space, or null.
     */
    public a_2 annotAt(float x, float y) {
        List<PDAnnotation> annots;
        try {
            annots = page.getAnnotations();
        } catch (IOException e) {
            return null;
        }
        for (int i = 0; i < annots.size(); i++) {
            PDAnnotation annot = annots.get(i);
            PDRectangle r = annot.getRectangle();
            if (annot instanceof PDAnnotationLink && r != null && r.contains(x, y)) {
                PDAction action = ((PDAnnotationLink) annot).getAction();
                String uri = action instanceof PDActionURI ? ((PDActionURI) action).getURI() : null;
                return new a_2(i, uri);
            }
        }
        return null;
    }

    /**
     * Draws the page into bitmap. The stand-in renders nothing and answers true.
     */
    public boolean L(Bitmap bitmap, Matrix matrix) {
        return true;
    }

    /**
     * Closes the page; nothing to release here.
     */
    public void n() {
    }

    /**
     * Collects the text of a page with one box per character; separators get a null box.
     */
    private static class CharStripper extends PDFTextStripper {

        final StringBuilder chars = new StringBuilder();
        final List<float[]> boxes = new ArrayList<>();
        private final float pageHeight;

        CharStripper(float pageHeight) {
            this.pageHeight = pageHeight;
        }

        @Override
        protected void writeString(String text, List<TextPosition> textPositions) {
            for (TextPosition tp : textPositions) {
                float left = tp.getXDirAdj();
                float bottom = pageHeight - tp.getYDirAdj();
                float[] box = {left, bottom, left + tp.getWidthDirAdj(), bottom + tp.getHeightDir()};
                String unicode = tp.getUnicode();
                for (int i = 0; i < unicode.length(); i++) {
                    chars.append(unicode.charAt(i));
                    boxes.add(box);
                }
            }
        }

        @Override
        protected void writeWordSeparator() {
            addSeparator(getWordSeparator());
        }

        @Override
        protected void writeLineSeparator() {
            addSeparator(getLineSeparator());
        }

        private void addSeparator(String separator) {
            chars.append(separator);
            for (int i = 0; i < separator.length(); i++) {
                boxes.add(null);
            }
        }
    }
}
