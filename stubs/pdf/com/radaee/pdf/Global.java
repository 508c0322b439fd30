// Stand-in for the PDF SDK's Global: library settings; licence activation always fails here.
package com.radaee.pdf;

import android.app.Activity;

/**
 * Library wide settings.
 */
public class Global {

    public static boolean A;
    public static int r;

    private static int annotTransparency;

    /**
     * Activates the licence. The stand-in has no licence, so this always answers false.
     */
    public static boolean c(Activity act, int licenseType, String company, String mail, String key) {
        return false;
    }

    /**
     * Sets the colour used to draw annotations.
     */
    public static void setAnnotTransparency(int color) {
        annotTransparency = color;
    }

    /**
     * Releases library resources; nothing to do here.
     */
    public static void d() {
    }
}
