/*
 * Leads from the root to a given streaming source. It attaches the tab bar, selects the browse
 * tab, and then has the browse item show the station, podcast or episode that source describes.
 * The step values are ignored.
 */
package com.weltevan.streaming.workflows

import com.weltevan.streaming.workflows.actionable_items.RootActionableItem
import com.uber.rib.workflow.core.ActionableItem
import com.uber.rib.workflow.core.Step
import com.uber.rib.workflow.core.Workflow

class OpenStreamingSourceWorkflow(val source: Source) : Workflow<Step.NoValue, RootActionableItem>() {
    override fun getSteps(rootActionableItem: RootActionableItem): Step<Step.NoValue, out ActionableItem> {
        return rootActionableItem.attachTabBar()
            .onStep { _, tabBarItem -> tabBarItem.selectBrowseTab() }
            .onStep { _, browseItem ->
                when (source) {
                    is Source.RadioStation -> browseItem.showRadioStation(source.id)
                    is Source.Podcast -> browseItem.showPodcast(source.id)
                    is Source.PodcastEpisode -> browseItem.showPodcastEpisode(source.podcastId, source.streamUrl)
                }
            }
    }

    sealed class Source {
        class RadioStation(val id: String) : Source()
        class Podcast(val id: String) : Source()
        class PodcastEpisode(val podcastId: String, val streamUrl: String) : Source()
    }
}
