/*
 * Adapts a streaming source to a sectioned-list item, taking the source's title and showing a
 * ribbon only for podcasts with new episodes.
 */
package com.weltevan.streaming.modules.today

import com.weltevan.streaming.bl.sources.model.Podcast
import com.weltevan.streaming.bl.sources.model.StreamingSource
import com.weltevan.streaming.modules.common.SectionedViewModel

class TodayItem(val source: StreamingSource): SectionedViewModel.Item {

    override val title: String get() {
        return source.title
    }

    val showRibbon: Boolean get() {
        return if (source is Podcast) {
            return source.hasNewEpisodes
        } else {
            false
        }
    }
}
