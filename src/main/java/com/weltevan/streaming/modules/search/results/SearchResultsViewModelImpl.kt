/*
 * Implements the search results model by inheriting SectionedViewModel, starting with no sections.
 */
package com.weltevan.streaming.modules.search.results

import com.weltevan.streaming.modules.common.SectionedViewModel

class SearchResultsViewModelImpl :
    SectionedViewModel<SearchResultsItem, SearchResultsSection>(
    listOf()
), SearchResultsViewModel
