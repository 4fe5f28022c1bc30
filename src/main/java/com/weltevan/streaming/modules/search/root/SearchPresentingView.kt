/*
 * Receives the search child's view to display; null clears it.
 */
package com.weltevan.streaming.modules.search.root

import android.view.View

interface SearchPresentingView {
    fun showSearchView(view: View?)
}
