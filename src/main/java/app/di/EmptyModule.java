/*
 * Member-less type that ContextFactory casts the provider's value to on its selector-zero path.
 */
package app.di;

final class EmptyModule {
}
