/*
 * The title comes from the constructor; count, items and the change streams come from
 * SectionedViewModel built over the given sections.
 */
package com.weltevan.streaming.modules.search.all_results

import com.weltevan.streaming.modules.common.SectionedViewModel

class SearchAllResultsViewModelImpl(
    override val title: String,
    sections: List<SearchAllResultsSection>
) : SectionedViewModel<SearchAllResultsItem, SearchAllResultsSection>(sections),
    SearchAllResultsViewModel
