/*
 * Callback with a single no-argument notice that some work has completed.
 */
package app.callback;

public interface Callback {
    void onComplete();
}
