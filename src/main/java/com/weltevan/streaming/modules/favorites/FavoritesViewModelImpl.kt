/*
 * Fulfils the favorites model contract by inheriting SectionedViewModel's handling of the given
 * FavoritesSection list.
 */
package com.weltevan.streaming.modules.favorites

import com.weltevan.streaming.modules.common.SectionedViewModel

class FavoritesViewModelImpl(sections: List<FavoritesSection>) :
        SectionedViewModel<FavoritesItem, FavoritesSection>(
                sections),
        FavoritesViewModel
