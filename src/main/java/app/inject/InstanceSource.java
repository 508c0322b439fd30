package app.inject;

/**
 * Supplies an instance of T each time it is asked.
 */
public interface InstanceSource<T> {
    /**
     * Each call is a new request; whether it returns the same instance is up to the
     * implementation.
     */
    T provide();
}
