/*
 * Listener with only a success notice when loading finishes; no error path.
 */
package app.callback;

public interface SimpleLoadListener {
    void didFinishLoading();
}
