/*
 * Finds web addresses in each page's extracted text and adds a link annotation over each match.
 * annotateAll() visits every page index and runs findLinks() on the page text. For each match it
 * turns the character range into a rectangle with toRect() and stores the normalized URL there.
 * Matches are kept in a set whose equality uses the link alone, so an address repeated on one page
 * is annotated at only one position.
 */
package app.support;

import com.radaee.pdf.Document;
import com.radaee.pdf.Page;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PdfLinkAnnotator {

    private final Pattern linkPattern = Pattern.compile("(?:http(s)?://)?[\\w.-@]+(?:\\.[\\w\\.-]+)+[\\w\\-\\._~:/?#@!\\$&'()*+,;=.]+");
    private final Pattern pageNumberPattern = Pattern.compile("S\\.[\" \"]*\\d+");
    /**
     * Used only by normalizeUrl, to find an address that already carries an http or https scheme.
     */
    private final Pattern urlPattern = Pattern.compile("(?:http(s)?://)[\\w.-@[\" \"]]+(?:\\.[\\w\\.-[\" \"]]+)+[\\w\\-\\._~:/?#@!\\$&'()*+,;=.]+");

    private final Document document;

    public PdfLinkAnnotator(Document doc) {
        this.document = doc;
    }

    private String normalizeUrl(String url) {
        String result = "";
        Matcher urlMatcher = urlPattern.matcher(url);
        if (urlMatcher.find()) {
            result = urlMatcher.group();
        } else {
            if (!url.contains("@")) {
                result = "https://" + url;
            }
        }
        // Empty only on the @ branch, where no scheme was added.
        if (result.isEmpty()) {
            return url;
        }
        return result;
    }

    private float[] getPageBounds(Page page, int index) {
        float[] rect = new float[4];
        page.y(index, rect);
        // An all-zero box, such as that of a space, falls back to the previous character index.
        if (Arrays.equals(rect, new float[]{0, 0, 0, 0})) {
            page.y(index - 1, rect);
        }
        return rect;
    }

    /**
     * Rebuilds the left, top, right and bottom corners from the stored width and height, then
     * passes them to the page with the URL.
     */
    void addAnnotation(AnnotRect rect, String url, Page page) {
        page.m(new float[]{
                rect.left,
                rect.top,
                rect.left + rect.width,
                rect.top + rect.height}, url);
    }

    public void annotateAll() {
        for (int pageIndex = 0; pageIndex < document.j(); pageIndex++) {
            Page page = document.h(pageIndex);
            page.A();
            String text = pageText(page);
            // Pages without extractable text get no annotations.
            if (text != null) {
                Set<AnnotString> annotations = findLinks(text);
                for (AnnotString annot : annotations) {
                    AnnotRect rect = toRect(annot, page);
                    addAnnotation(rect, annot.link, page);
                }
            }
            page.n();
        }
    }

    AnnotRect toRect(AnnotString annot, Page page) {
        float[] startBounds = getPageBounds(page, annot.startIndex);
        // endIndex is exclusive, so the last character of the link is the one before it
        float[] endBounds = getPageBounds(page, annot.endIndex - 1);

        AnnotRect rect = new AnnotRect(
                startBounds,
                endBounds
        );
        return rect;
    }

    /**
     * Returns one entry per distinct normalized link. The start and end offsets refer to the page
     * text, with end exclusive.
     */
    public Set<AnnotString> findLinks(String pgText) {
        Matcher matcher = linkPattern.matcher(pgText);
        Set<AnnotString> links = new HashSet<>();
        while (matcher.find()) {
            String link = matcher.group();
            link = link.replace(" ", "");
            // Drops matches that contain a page reference such as S.12.
            if (link != null && !pageNumberPattern.matcher(link).find()) {
                String normal = normalizeUrl(link);
                // AnnotString equality uses only the link, so a later occurrence of the same
                // address is not added and the first one's offsets are kept.
                links.add(new AnnotString(normal, matcher.start(), matcher.end()));
            }
        }
        return links;
    }

    public String pageText(Page page) {
        return page.z(0, page.w());
    }

    /**
     * Pairs a normalized link with the character range of its match in the page text.
     */
    public static class AnnotString {
        private final String link;
        private final int startIndex;
        private final int endIndex;

        AnnotString(String link, int startIndex, int endIndex) {
            this.link = link;
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            AnnotString that = (AnnotString) o;
            return Objects.equals(link, that.link);
        }

        @Override
        public int hashCode() {
            return link != null ? link.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "AnnotString{" +
                    "link='" + link + '\'' +
                    ", startIndex=" + startIndex +
                    ", endIndex=" + endIndex +
                    '}';
        }
    }

    /**
     * Bounding box of a link's first and last character boxes, stored as an origin plus a size.
     */
    public static class AnnotRect {
        private final float left;
        private final float width;
        private final float top;
        private final float height;

        /**
         * Takes the smaller left and top and the larger right and bottom of the two boxes. With
         * start {10,20,15,30} and end {80,20,86,30} this gives left 10, top 20, width 76 and
         * height 10. A link that wraps onto a second line gets one box enclosing both ends.
         */
        AnnotRect(float[] start, float[] end) {
            left = Math.min(start[0], end[0]);
            top = Math.min(start[1], end[1]);
            width = Math.abs(left - Math.max(start[2], end[2]));
            height = Math.abs(top - Math.max(start[3], end[3]));
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            AnnotRect annotRect = (AnnotRect) o;

            if (Float.compare(annotRect.left, left) != 0) {
                return false;
            }
            if (Float.compare(annotRect.top, top) != 0) {
                return false;
            }
            if (Float.compare(annotRect.width, width) != 0) {
                return false;
            }
            return Float.compare(annotRect.height, height) == 0;
        }

        @Override
        public int hashCode() {
            int result = (left != +0.0f ? Float.floatToIntBits(left) : 0);
            result = 31 * result + (top != +0.0f ? Float.floatToIntBits(top) : 0);
            result = 31 * result + (width != +0.0f ? Float.floatToIntBits(width) : 0);
            result = 31 * result + (height != +0.0f ? Float.floatToIntBits(height) : 0);
            return result;
        }

        @Override
        public String toString() {
            return "AnnotRect{" +
                    "x=" + left +
                    ", y=" + top +
                    ", width=" + width +
                    ", height=" + height +
                    '}';
        }
    }
}
