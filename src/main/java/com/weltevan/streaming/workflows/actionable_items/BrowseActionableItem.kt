/*
 * The three steps take identifiers only; an episode is named by its podcast id together with its
 * stream URL rather than an id of its own.
 */
package com.weltevan.streaming.workflows.actionable_items

import com.uber.rib.workflow.core.ActionableItem
import com.uber.rib.workflow.core.Step

/**
 * Each step opens the source on the Browse tab and hands the same item on.
 */
interface BrowseActionableItem : ActionableItem {
    fun showRadioStation(radioStationId: String): Step<Step.NoValue, BrowseActionableItem>
    fun showPodcast(podcastId: String): Step<Step.NoValue, BrowseActionableItem>
    fun showPodcastEpisode(podcastId: String, streamUrl: String): Step<Step.NoValue, BrowseActionableItem>
}
