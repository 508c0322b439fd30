/*
 * Gets a permission request's names and results, split by granted or denied.
 */
package app.callback;

public interface PermissionCallback {
    void onGranted(String[] permissions, int[] grantResults);
    void onDenied(String[] permissions, int[] grantResults);
}
