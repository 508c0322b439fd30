/*
 * Static helpers over one private SharedPreferences file, reached through the activity held by
 * UiState, which must be set before any call. They cycle an app start counter and store, read and
 * remove an account username and password as plain strings. Writes go through apply, so a later
 * read sees the new value at once while the disk write happens in the background.
 */
package app.bookmark;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.UiState;

public class UserPrefs {

    /**
     * Counts 1, 2, 3, 4 and then wraps: a stored 4 is reset to 0 instead of becoming 5. The first
     * call, with nothing stored, reads the default 0 and writes 1.
     */
    public static void incrementAppStartCount() {
        SharedPreferences sp = UiState.getInstance().getActivity().getSharedPreferences(
                "aycr-shared-preferences-user", Context.MODE_PRIVATE
        );
        SharedPreferences.Editor editor = sp.edit();
        int count = getAppStartCount();
        if (count == 4) {
            editor.putInt("APP_START_COUNT", 0);
        } else {
            count++;
            editor.putInt("APP_START_COUNT", count);
        }
        editor.apply();
    }

    public static int getAppStartCount() {
        SharedPreferences sp = UiState.getInstance().getActivity().getSharedPreferences(
                "aycr-shared-preferences-user", Context.MODE_PRIVATE
        );
        return sp.getInt("APP_START_COUNT", 0);
    }

    public static String getAccountPassword() {
        SharedPreferences sp = UiState.getInstance().getActivity().getSharedPreferences(
                "aycr-shared-preferences-user", Context.MODE_PRIVATE
        );
        // An unset key reads back as the default given here, never as null.
        return sp.getString("aycr-account-password", "");
    }

    public static String getAccountUsername() {
        SharedPreferences sp = UiState.getInstance().getActivity().getSharedPreferences(
                "aycr-shared-preferences-user", Context.MODE_PRIVATE
        );
        return sp.getString("aycr-account-username", "");
    }

    public static void clearAccountPassword() {
        SharedPreferences sp = UiState.getInstance().getActivity().getSharedPreferences(
                "aycr-shared-preferences-user", Context.MODE_PRIVATE
        );
        SharedPreferences.Editor editor = sp.edit();
        // remove drops the key, so the getter falls back to its default afterwards.
        editor.remove("aycr-account-password");
        editor.apply();
    }

    public static void clearAccountUsername() {
        SharedPreferences sp = UiState.getInstance().getActivity().getSharedPreferences(
                "aycr-shared-preferences-user", Context.MODE_PRIVATE
        );
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("aycr-account-username");
        editor.apply();
    }

    public static void setAccountPassword(String password) {
        SharedPreferences sp = UiState.getInstance().getActivity().getSharedPreferences(
                "aycr-shared-preferences-user", Context.MODE_PRIVATE
        );
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("aycr-account-password", password);
        editor.apply();
    }

    public static void setAccountUsername(String username) {
        SharedPreferences sp = UiState.getInstance().getActivity().getSharedPreferences(
                "aycr-shared-preferences-user", Context.MODE_PRIVATE
        );
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("aycr-account-username", username);
        editor.apply();
    }
}
