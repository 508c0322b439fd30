/*
 * Builds a ContextHolder around the Context taken from the injected provider. Each provide() call
 * asks the provider again and wraps the result in a new holder. Both create() and the constructor
 * set the selector to 3, which sends provide() down that wrapping path.
 */
package app.di;

import android.content.Context;

import app.context.ContextHolder;
import app.inject.Checks;
import app.inject.InstanceSource;

public final class ContextFactory implements InstanceSource<Object> {

    // Selects which value provide() builds; instances made here always use 3.
    private final int variant;
    private final InstanceSource provider;

    public ContextFactory(InstanceSource<Context> provider, short[] marker) {
        variant = 3;
        this.provider = provider;
    }

    public static ContextFactory create(InstanceSource<Context> provider) {
        return new ContextFactory(provider, null);
    }

    @Override
    public final Object provide() {
        if (variant != 0) {
            if (variant == 1) {
                ((ProviderWrapper) provider).getContext();
                throw null;
            }
            if (variant == 2) {
                ((ProviderWrapper) provider).getContext();
                throw null;
            }
            // The raw provider field loses the generic check, so this cast relies on the source
            // passed to the constructor producing a Context.
            Context context = (Context) provider.provide();
            return new ContextHolder(context);
        }
        EmptyModule module = (EmptyModule) provider.provide();
        Checks.checkNotNull(module);
        return module;
    }
}
