/*
 * Lists the bindings the streaming graph exposes as getters. MobileStreamingComponent and
 * MobileStreamingActivityComponent both extend it, so Dagger generates each method on them and
 * resolves its return type to a binding in MobileStreamingModule. Because those bindings are
 * scoped, a getter returns the same instance on every call within one component, and the activity
 * subcomponent hands back the parent's instances. SCPlaylistManager, AudioOutputStream and
 * AudioFrameProvider are bound in the module but not listed here, so code outside the graph cannot
 * fetch them directly.
 */
package com.weltevan.streaming.modules.mobile_streaming

import com.weltevan.streaming.MobileStreamingPresenter
import com.weltevan.streaming.bl.api.HearingProfileApiClient
import com.weltevan.streaming.bl.api.MetaInfoApiClient
import com.weltevan.streaming.bl.api.PodcastsApiClient
import com.weltevan.streaming.bl.api.UserApiClient
import com.weltevan.streaming.bl.api.UserMetaInfoApiClient
import com.weltevan.streaming.bl.artwork.ArtworksStream
import com.weltevan.streaming.bl.artwork.MutableArtworksStream
import com.weltevan.streaming.bl.audio_output.AudioOutputBannerPresentable
import com.weltevan.streaming.bl.feedback.FeedbackService
import com.weltevan.streaming.bl.player.StreamingPlayer
import com.weltevan.streaming.bl.processing.StreamingProcessingController
import com.weltevan.streaming.bl.profiles.ProfilesService
import com.weltevan.streaming.bl.search.SearchSuggestionsController
import com.weltevan.streaming.bl.search.SourcesSearchCache
import com.weltevan.streaming.bl.search.SourcesSearchController
import com.weltevan.streaming.bl.settings.SettingsService
import com.weltevan.streaming.bl.sharing.FirebaseShareLinkService
import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCache
import com.weltevan.streaming.bl.sources.synchronization.PodcastEpisodesSynchronizer
import com.weltevan.streaming.bl.sources.synchronization.PodcastsSynchronizer
import com.weltevan.streaming.bl.sources.synchronization.RadioStationsSynchronizer
import com.weltevan.streaming.bl.subscription.SubscriptionService
import com.weltevan.streaming.bl.support.SupportRequestHelper
import com.weltevan.streaming.modules.rating_prompt.common.MutableRatingPromptActionsStream
import com.weltevan.streaming.modules.rating_prompt.common.RatingPromptActionsStream
import com.weltevan.streaming.modules.search.common.SearchInputStream

interface MobileStreamingDependencies {
    /**
     * Resolves to the MobileStreamingInitializer object, not to a newly constructed presenter.
     */
    fun mobileStreamingPresenter(): MobileStreamingPresenter

    /**
     * Both artwork getters return one object: the module binds ArtworksStream to the scoped
     * MutableArtworksStream instance, so the read-only getter only narrows the type callers see.
     */
    fun artworksStream(): ArtworksStream
    fun mutableArtworksStream(): MutableArtworksStream

    fun streamingPlayer(): StreamingPlayer

    fun processingController(): StreamingProcessingController

    /**
     * The three synchronizers and both search controllers are constructed with this same cache
     * instance.
     */
    fun streamingSourcesCache(): StreamingSourcesCache

    fun profilesService(): ProfilesService

    fun audioOutputBannerPresenter(): AudioOutputBannerPresentable

    /**
     * Both sourcesSearchController and searchSuggestionsController are constructed with this same
     * search cache.
     */
    fun sourcesSearchCache(): SourcesSearchCache
    fun sourcesSearchController(): SourcesSearchController
    fun searchSuggestionsController(): SearchSuggestionsController
    fun searchInputStream(): SearchInputStream

    fun firebaseShareLinkService(): FirebaseShareLinkService

    /**
     * Like the artwork pair, both getters return the single scoped RatingPromptActionsStreamImpl,
     * typed either read-only or mutable.
     */
    fun ratingPromptActionsStream(): RatingPromptActionsStream
    fun mutableRatingPromptActionsStream(): MutableRatingPromptActionsStream

    fun userApiClient(): UserApiClient
    fun userMetaInfoApiClient(): UserMetaInfoApiClient
    fun metaInfoApiClient(): MetaInfoApiClient
    fun hearingProfileApiClient(): HearingProfileApiClient
    fun podcastsApiClient(): PodcastsApiClient

    fun feedbackService(): FeedbackService

    /**
     * All three synchronizers share the cache returned by streamingSourcesCache(), and two of them
     * also share the user meta-info client.
     */
    fun podcastsSynchronizer(): PodcastsSynchronizer
    fun radioStationsSynchronizer(): RadioStationsSynchronizer
    fun podcastEpisodesSynchronizer(): PodcastEpisodesSynchronizer
    fun supportRequestHelper(): SupportRequestHelper
    fun settingsService(): SettingsService
    fun subscriptionService(): SubscriptionService
}
