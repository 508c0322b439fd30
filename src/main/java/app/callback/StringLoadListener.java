/*
 * Callbacks that receive either the loaded string or the LoadException that ended loading.
 */
package app.callback;

import app.bookmark.ContentLoader.LoadException;

public interface StringLoadListener {
    void didFinishLoadingString(String string);
    void didFinishedWithError(LoadException loadException);
}
