/*
 * Package-private type holding the getContext() accessor that ProviderWrapper calls on its
 * delegate.
 */
package app.di;

import android.content.Context;

final class ContextProvider {
    final Context getContext() {
        throw null;
    }
}
