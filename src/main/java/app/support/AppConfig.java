/*
 * Loads app-wide settings into static fields from the bundled properties asset and from the
 * current activity's screen. load() reads the URLs, then classifies the screen size, derives the
 * cover tile size from the window width, and rebuilds the fragment title map. Every step reaches
 * the activity through UiState, so load() must run after an activity is set. Before that, the URLs
 * and the title map are null and the tile keeps its 300 by 400 default.
 */
package app.support;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;

import app.core.UiState;

import com.mivoza.aycr.android.ui.BenefitsFragment;
import com.mivoza.aycr.android.ui.HelpFragment;
import com.mivoza.aycr.android.ui.ImprintFragment;
import com.mivoza.aycr.android.ui.MyMagazinesFragment;
import com.mivoza.aycr.android.ui.OverviewFragment;
import com.mivoza.aycr.android.ui.PrivacyFragment;
import com.mivoza.aycr.android.ui.TACFragment;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppConfig {

    /**
     * True whenever the layout size class is below xlarge, so a large screen counts as both small
     * and large.
     */
    public static boolean isSmallScreen;

    /**
     * True for large and xlarge layouts; it picks the column divisor in load().
     */
    public static boolean isLargeScreen;

    /**
     * Tile width; 300 only until load() derives it from the screen width.
     */
    public static int itemWidth = 300;
    /**
     * Keeps a 3:4 width-to-height ratio; the default width gives 400.
     */
    public static int itemHeight = (itemWidth * 4) / 3;

    public static int screenWidth;

    /**
     * Maps each screen fragment class to its display title; null until load() runs.
     */
    public static HashMap<Class, String> fragmentTitles;

    protected static final Logger LOG = LoggerFactory.getLogger("brieden.aycr");

    public static String magazineListUrl;
    public static String advantagesUrl;
    public static String loginUrl;
    public static String magazineDivisionListUrl;
    public static String coverImageUrl;
    public static String downloadPdfUrl;
    public static String threeMonthUrl;
    public static String sixMonthUrl;
    public static String twelveMonthUrl;

    public static void load() {
        InputStream is = null;
        Properties properties = null;
        try {
            is = UiState.getInstance().getActivity().getResources().getAssets().open("properties");
            properties = new Properties();
            properties.load(is);
            if (LOG.isDebugEnabled()) {
                LOG.debug("The properties are now loaded");
                LOG.debug("properties: " + properties);
            }

        } catch (IOException e) {
            // If open() fails, properties is still null and the URL fields keep their earlier
            // values. A failure inside properties.load() leaves a non-null set that may be
            // partial, and keys missing from it turn into null fields.
            if (LOG.isDebugEnabled()) {
                LOG.debug("Failed to open microlog property file");
            }
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (properties != null) {
            magazineListUrl = (String) properties.get("URL_MAGAZINE_LIST");
            advantagesUrl = (String) properties.get("URL_ADVANTAGES");
            loginUrl = (String) properties.get("URL_LOGIN");
            magazineDivisionListUrl = (String) properties.get("URL_MAGAZINE_DIVISION_LIST");
            coverImageUrl = (String) properties.get("URL_COVER_IMAGE");
            downloadPdfUrl = (String) properties.get("URL_DOWNLOAD_PDF");
            threeMonthUrl = (String) properties.get("URL_3_MONTH");
            sixMonthUrl = (String) properties.get("URL_6_MONTH");
            twelveMonthUrl = (String) properties.get("URL_12_MONTH");
        }

        Context context = UiState.getInstance().getActivity().getBaseContext();
        // The mask keeps only the size-class bits of screenLayout, so other layout flags cannot
        // affect the comparison.
        boolean large = ((context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE);
        isSmallScreen = (((context.getResources().getConfiguration().screenLayout)
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                < Configuration.SCREENLAYOUT_SIZE_XLARGE);
        isLargeScreen = large;

        Display display;
        // API 30 and later use the activity's own display; older releases fall back to the window
        // manager's default display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            display = UiState.getInstance().getActivity().getDisplay();
        } else {
            display = UiState.getInstance().getActivity().getWindowManager().getDefaultDisplay();
        }
        Point size = new Point();
        int width;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            width = UiState.getInstance().getActivity().getWindowManager().getCurrentWindowMetrics().getBounds().width();
        } else {
            display.getSize(size);
            width = size.x;
        }
        screenWidth = width;
        // Splits the width into 6 columns on large screens and 3.9 otherwise, truncating the
        // result. For example, a 1080-pixel width gives 276 wide and 368 high.
        itemWidth = (int) (screenWidth / (isLargeScreen ? 6f : 3.9f));
        itemHeight = (itemWidth * 4) / 3;

        // A new map is built on each call and replaces any earlier one.
        fragmentTitles = new HashMap<>();
        fragmentTitles.put(OverviewFragment.class, "Alle Magazine");
        fragmentTitles.put(MyMagazinesFragment.class, "Geladene Magazine");
        fragmentTitles.put(HelpFragment.class, "Hilfe");
        fragmentTitles.put(ImprintFragment.class,"Impressum");
        fragmentTitles.put(PrivacyFragment.class,"Datenschutz");
        fragmentTitles.put(TACFragment.class,"AGB");
        fragmentTitles.put(BenefitsFragment.class, "Vorteile");
    }
}
