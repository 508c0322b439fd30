/*
 * Listener told whether loading ended normally or with an error, without details.
 */
package app.callback;

public interface LoadListener {
    void didFinishLoading();
    void didFinishLoadingWithError();
}
