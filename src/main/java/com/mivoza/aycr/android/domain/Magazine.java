/*
 * Describes one magazine issue as read from an item XML element through Simple XML annotations,
 * and exposes each field through a getter. Only id and name are required elements. Any other
 * element that is missing leaves its field at the Java default: 0 for ints, 0.0f for the price,
 * false for the flags and null for strings and the date. The read flag is the one value that can
 * change after parsing, through setRead.
 */
package com.mivoza.aycr.android.domain;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "item")
public class Magazine {

    /**
     * Required, like name below: an item lacking either element cannot be mapped to a Magazine.
     */
    @Element(name = "id")
    private int ident; /* Magazine id */

    @Element(name = "name")
    private String name; /* Magazine title */

    /**
     * Optional ints such as issue and year read as 0 when absent, so 0 cannot be told apart from a
     * missing element.
     */
    @Element(name = "ausgabe", required = false)
    private int issue; /* Magazine issue */

    @Element(name = "jahr", required = false)
    private int yearOfPublication; /* Magazine year of publication */

    @Element(name = "dateigroesseMag", required = false)
    private int magazineFileSize; /* Magazine file size */

    @Element(name = "evt", required = false)
    private Date releaseDate; /* Magazine date of release */

    @Element(name = "promo", required = false)
    private String promotion; /* Magazine promotion */

    /**
     * Parsed as a float, so an absent price and a price of zero both give 0.0f.
     */
    @Element(name = "preis", required = false)
    private float price; /* Magazine price */

    @Element(name = "InAppID", required = false)
    private String inAppPurchaseId; /* Magazine in-app purchase id */

    @Element(name = "titelbild", required = false)
    private String titleImage; /* Magazine title image file name */

    @Element(name = "titelbildbig", required = false)
    private String titleImageBig; /* Magazine large title image file name */

    @Element(name = "archiv", required = false)
    private String archiveFileName; /* Magazine archive file name */

    @Element(name = "leseprobeurl", required = false)
    private String readingRehearsalUrl; /* Magazine reading rehearsal url */

    @Element(name = "topthema1", required = false)
    private String subject1; /* Magazine top subject-1 */

    @Element(name = "topthema2", required = false)
    private String subject2; /* Magazine top subject-2 */

    @Element(name = "topthema3", required = false)
    private String subject3; /* Magazine top subject-3 */

    @Element(name = "topthema4", required = false)
    private String subject4; /* Magazine top subject-4 */

    @Element(name = "topthema5", required = false)
    private String subject5; /* Magazine top subject-5 */

    @Element(name = "badge", required = false)
    private boolean badge; /* Magazine isBadge */

    /**
     * The only field with a setter, so it can carry a value set by the app after parsing as well
     * as the parsed one.
     */
    @Element(name = "isRead", required = false)
    private boolean isRead; /* Magazine isRead */


    /* Getter */
    public String getArchiveFileName() {
        return archiveFileName;
    }

    public int getMagazineFileSize() {
        return magazineFileSize;
    }

    public boolean isBadge() {
        return badge;
    }

    public int getIdent() {
        return ident;
    }

    public int getIssue() {
        return issue;
    }

    public int getYearOfPublication() {
        return yearOfPublication;
    }

    public String getName() {
        return name;
    }

    public Date getReleaseDate() {
        return releaseDate;
    }

    public String getPromotion() {
        return promotion;
    }

    public float getPrice() {
        return price;
    }

    public String getTitleImageBig() {
        return titleImageBig;
    }

    public String getTitleImage() {
        return titleImage;
    }

    public String getReadingRehearsalUrl() {
        return readingRehearsalUrl;
    }

    public String getSubject1() {
        return subject1;
    }

    public String getSubject2() {
        return subject2;
    }

    public String getSubject3() {
        return subject3;
    }

    public String getSubject4() {
        return subject4;
    }

    public String getSubject5() {
        return subject5;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    @Override
    public String toString() {
        // Starts from Object's class-and-hash text, which is kept when name is null or empty; a
        // name such as "Spring" replaces it, so toString returns "Spring".
        String base = super.toString();
        if(name != null && !name.isEmpty()) {
            base = name;
        }
        return base;
    }
}
