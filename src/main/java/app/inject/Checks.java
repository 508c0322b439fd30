/*
 * Static argument check: checkNotNull throws a NullPointerException with no message for null and
 * otherwise just returns.
 */
package app.inject;

public final class Checks {

    private Checks() {
    }

    /**
     * A null reference throws NullPointerException.
     */
    public static void checkNotNull(Object reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
    }
}
