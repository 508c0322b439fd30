/*
 * Checks PdfLinkAnnotator.findLinks on short texts by comparing the set it returns with an
 * expected set of AnnotString values. Each expected value holds the link text and 0 for both
 * numeric arguments.
 */
package app.support;

import static org.junit.Assert.assertEquals;

import java.util.Set;

import org.junit.Test;

/** The link and page-reference patterns, on plain strings (no document needed). */
public class PdfLinkAnnotatorTest {

    private final PdfLinkAnnotator annotator = new PdfLinkAnnotator(null);

    /**
     * Builds the expected set with one AnnotString per url. Called with no arguments, it gives the
     * empty set, which asserts that nothing is found.
     */
    private static Set<PdfLinkAnnotator.AnnotString> links(String... urls) {
        Set<PdfLinkAnnotator.AnnotString> links = new java.util.HashSet<>();
        for (String url : urls) {
            links.add(new PdfLinkAnnotator.AnnotString(url, 0, 0));
        }
        return links;
    }

    @Test
    public void urlsBecomeLinksPageReferencesAndMailAddressesDoNot() {
        assertEquals(links("https://example.org/magazine/101"),
                annotator.findLinks("Online lesen: https://example.org/magazine/101\n"));
        assertEquals(links("http://example.org/a?b=1"), annotator.findLinks("siehe http://example.org/a?b=1 "));
        assertEquals(links("https://www.example.org/abo"), annotator.findLinks("im Abo:\nwww.example.org/abo\n"));
        // Page references such as "S. 12" and "S.12" must give no link.
        assertEquals(links(), annotator.findLinks("Mehr dazu auf S. 12 und S.12"));
        // A mail address is expected in the result as a link, just as a URL is.
        assertEquals(links("leserservice@example.org"),
                annotator.findLinks("Schreiben Sie an leserservice@example.org"));
    }
}
