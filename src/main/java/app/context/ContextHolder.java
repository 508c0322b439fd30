package app.context;

import android.content.Context;

/**
 * Holds the Context that ContextFactory wraps.
 */
public final class ContextHolder {
    /**
     * Set only in the constructor and final, so a holder keeps one Context for its whole life.
     */
    private final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
