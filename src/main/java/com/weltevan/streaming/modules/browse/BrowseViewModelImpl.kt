/*
 * Backs BrowseViewModel with the generic sectioned view model, built from sections of browse
 * items.
 */
package com.weltevan.streaming.modules.browse

import com.weltevan.streaming.modules.common.SectionedViewModel

class BrowseViewModelImpl(sections: List<SectionedViewModel.Section<BrowseItem>>) : SectionedViewModel<BrowseItem, SectionedViewModel.Section<BrowseItem>>(sections), BrowseViewModel {}
