package com.weltevan.streaming.modules.search.all_results

import com.uber.rib.core.ViewRouter

/**
 * Adds and removes children of {@link SearchAllResultsView}.
 */
class SearchAllResultsRouter(
        view: SearchAllResultsView,
        interactor: SearchAllResultsInteractor,
        component: SearchAllResultsBuilder.Component
) :
        ViewRouter<SearchAllResultsView, SearchAllResultsInteractor, SearchAllResultsBuilder.Component>(
                view,
                interactor,
                component
        )
