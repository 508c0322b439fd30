/*
 * Looks up a string resource by name in the app's package and returns its text. getIdentifier
 * yields 0 for an unknown name, and in that case the name itself is returned.
 */
package app.support;

import android.content.Context;

import app.core.UiState;

public class StringResources {
    public static String getStringByName(String aString) {
        Context context = UiState.getInstance().getActivity().getBaseContext();
        String packageName = context.getPackageName();
        int resId = context.getResources().getIdentifier(aString, "string", packageName);
        if (resId != 0) {
            return context.getString(resId);
        } else {
            return aString;
        }
    }

}
