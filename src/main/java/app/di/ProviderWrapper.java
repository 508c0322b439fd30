/*
 * Source whose provide() and getContext() both go through the ContextProvider delegate's
 * getContext(). ContextFactory casts its provider to this type on selectors 1 and 2.
 */
package app.di;

import android.content.Context;

import app.inject.InstanceSource;

public final class ProviderWrapper implements InstanceSource {
    private ContextProvider delegate;

    @Override
    public final Object provide() {
        getContext();
        throw null;
    }

    public final Context getContext() {
        delegate.getContext();
        throw null;
    }
}
