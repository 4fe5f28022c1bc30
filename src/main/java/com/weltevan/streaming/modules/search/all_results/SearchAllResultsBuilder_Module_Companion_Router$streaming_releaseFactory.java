/*
 * Produces the search-results router on demand by passing the current component, view and
 * interactor to the module companion's router method. get() reads all three providers at the
 * moment of the call, and the static method can be called directly when the values are already at
 * hand.
 */
package com.weltevan.streaming.modules.search.all_results;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class SearchAllResultsBuilder_Module_Companion_Router$streaming_releaseFactory implements Factory<SearchAllResultsRouter> {
  // Supplies the router method. The factory holds only the instance it is given and does not
  // create one.
  private final SearchAllResultsBuilder.Module.Companion module;

  private final Provider<SearchAllResultsBuilder.Component> componentProvider;

  private final Provider<SearchAllResultsView> viewProvider;

  private final Provider<SearchAllResultsInteractor> interactorProvider;

  public SearchAllResultsBuilder_Module_Companion_Router$streaming_releaseFactory(
      SearchAllResultsBuilder.Module.Companion module,
      Provider<SearchAllResultsBuilder.Component> componentProvider,
      Provider<SearchAllResultsView> viewProvider,
      Provider<SearchAllResultsInteractor> interactorProvider) {
    this.module = module;
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.interactorProvider = interactorProvider;
  }

  // Each call reads the three providers again and builds a new router. Caching, if wanted, is left
  // to whatever wraps this factory.
  @Override
  public SearchAllResultsRouter get() {
    return router$streaming_release(module, componentProvider.get(), viewProvider.get(), interactorProvider.get());
  }

  public static SearchAllResultsBuilder_Module_Companion_Router$streaming_releaseFactory create(
      SearchAllResultsBuilder.Module.Companion module,
      Provider<SearchAllResultsBuilder.Component> componentProvider,
      Provider<SearchAllResultsView> viewProvider,
      Provider<SearchAllResultsInteractor> interactorProvider) {
    return new SearchAllResultsBuilder_Module_Companion_Router$streaming_releaseFactory(module, componentProvider, viewProvider, interactorProvider);
  }

  // Throws NullPointerException with the quoted message if the companion returns null, so callers
  // never get a null router.
  public static SearchAllResultsRouter router$streaming_release(
      SearchAllResultsBuilder.Module.Companion instance, SearchAllResultsBuilder.Component component,
      SearchAllResultsView view, SearchAllResultsInteractor interactor) {
    return Preconditions.checkNotNull(instance.router$streaming_release(component, view, interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
