/*
 * Listener told either the loaded Bitmap or the Exception when image loading ends.
 */
package app.callback;

import android.graphics.Bitmap;

public interface ImageLoadListener {
    void didFinishLoadingImage(Bitmap bitmap);
    void didFinishedWithError(Exception exception);
}
