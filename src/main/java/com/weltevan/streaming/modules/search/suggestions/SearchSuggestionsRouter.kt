/*
 * The router for the suggestions screen holds its view, interactor and Dagger component; it
 * declares no child routing of its own.
 */
package com.weltevan.streaming.modules.search.suggestions

import com.uber.rib.core.ViewRouter

class SearchSuggestionsRouter(
  view: SearchSuggestionsView,
  interactor: SearchSuggestionsInteractor,
  component: SearchSuggestionsBuilder.Component
) : ViewRouter<SearchSuggestionsView, SearchSuggestionsInteractor, SearchSuggestionsBuilder.Component>(
  view,
  interactor,
  component
)
