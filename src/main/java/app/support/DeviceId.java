/*
 * Returns the device's Settings.Secure ANDROID_ID, read through the current activity. A debuggable
 * build returns a fixed identifier instead.
 */
package app.support;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import app.core.UiState;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceId {
    private static final Logger LOG = LoggerFactory.getLogger("brieden.aycr");

    public static String getDeviceId() {
        String result = Settings.Secure.getString(UiState.getInstance().getActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        try {
            PackageInfo pi = UiState.getInstance().getActivity().getPackageManager().getPackageInfo(UiState.getInstance().getActivity().getPackageName(), 0);
            // FLAG_DEBUGGABLE is set on debug builds, so every debug install reports the same
            // identifier.
            if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                result = "4afc17e2755cb243";
            }
        } catch (PackageManager.NameNotFoundException e) {
            // When the app's own package info cannot be found, the error is only logged and the
            // ANDROID_ID is returned unchanged.
            LOG.error("Failed to get Device identifier", e);
        }
        return result;
    }
}
