/*
 * Builds the streaming graph for MobileStreamingComponent, with every binding scoped so the
 * component creates it once, on first request, and then reuses it. The streaming sources cache,
 * the search cache and the API clients form the shared base that the synchronizers and search
 * controllers are built on. The player sits at the centre: building it also creates playback
 * tracking and progress-saving helpers, and the processing controller reaches the player through
 * the AudioFrameProvider binding. Read-only stream bindings for artworks and rating prompt actions
 * return the same objects as their mutable bindings.
 */
package com.weltevan.streaming.modules.mobile_streaming

import com.weltevan.streaming.MobileStreamingInitializer
import com.weltevan.streaming.MobileStreamingPresenter
import com.weltevan.streaming.bl.api.HearingProfileApiClient
import com.weltevan.streaming.bl.api.HearingProfileApiClientImpl
import com.weltevan.streaming.bl.api.MetaInfoApiClient
import com.weltevan.streaming.bl.api.MetaInfoApiClientImpl
import com.weltevan.streaming.bl.api.PodcastsApiClient
import com.weltevan.streaming.bl.api.PodcastsApiClientImpl
import com.weltevan.streaming.bl.api.UserApiClient
import com.weltevan.streaming.bl.api.UserApiClientImpl
import com.weltevan.streaming.bl.api.UserMetaInfoApiClient
import com.weltevan.streaming.bl.api.UserMetaInfoApiClientImpl
import com.weltevan.streaming.bl.artwork.ArtworksStream
import com.weltevan.streaming.bl.artwork.ArtworksStreamImpl
import com.weltevan.streaming.bl.artwork.ITunesArtworkUrlProvider
import com.weltevan.streaming.bl.artwork.MutableArtworksStream
import com.weltevan.streaming.bl.audio_output.AudioOutputBannerPresentable
import com.weltevan.streaming.bl.audio_output.AudioOutputBannerPresentableImpl
import com.weltevan.streaming.bl.audio_output.AudioOutputStream
import com.weltevan.streaming.bl.audio_output.AudioOutputStreamImpl
import com.weltevan.streaming.bl.feedback.FeedbackService
import com.weltevan.streaming.bl.feedback.FeedbackServiceImpl
import com.weltevan.streaming.bl.playback_observers.PlaybackTrackingHelper
import com.weltevan.streaming.bl.playback_observers.SavingProgressHelper
import com.weltevan.streaming.bl.player.StreamingPlayer
import com.weltevan.streaming.bl.player.StreamingPlayerImpl
import com.weltevan.streaming.bl.player.playlist_core.SCPlaylistManager
import com.weltevan.streaming.bl.processing.AudioFrameProvider
import com.weltevan.streaming.bl.processing.SonicAudioProcessor
import com.weltevan.streaming.bl.processing.StreamingProcessingController
import com.weltevan.streaming.bl.processing.StreamingProcessingControllerImpl
import com.weltevan.streaming.bl.profiles.ProfilesService
import com.weltevan.streaming.bl.profiles.ProfilesServiceImpl
import com.weltevan.streaming.bl.search.SearchSuggestionsController
import com.weltevan.streaming.bl.search.SearchSuggestionsControllerImpl
import com.weltevan.streaming.bl.search.SourcesSearchCache
import com.weltevan.streaming.bl.search.SourcesSearchCacheImpl
import com.weltevan.streaming.bl.search.SourcesSearchController
import com.weltevan.streaming.bl.search.SourcesSearchControllerImpl
import com.weltevan.streaming.bl.settings.SettingsService
import com.weltevan.streaming.bl.settings.SettingsServiceImpl
import com.weltevan.streaming.bl.sharing.FirebaseShareLinkService
import com.weltevan.streaming.bl.sharing.FirebaseShareLinkServiceImpl
import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCache
import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCacheImpl
import com.weltevan.streaming.bl.sources.synchronization.PodcastEpisodesSynchronizer
import com.weltevan.streaming.bl.sources.synchronization.PodcastEpisodesSynchronizerImpl
import com.weltevan.streaming.bl.sources.synchronization.PodcastsSynchronizer
import com.weltevan.streaming.bl.sources.synchronization.PodcastsSynchronizerImpl
import com.weltevan.streaming.bl.sources.synchronization.RadioStationsSynchronizer
import com.weltevan.streaming.bl.sources.synchronization.RadioStationsSynchronizerImpl
import com.weltevan.streaming.bl.sources.synchronization.rss.PodcastRssParserImpl
import com.weltevan.streaming.bl.subscription.SubscriptionService
import com.weltevan.streaming.bl.subscription.SubscriptionServiceImpl
import com.weltevan.streaming.bl.support.SupportRequestHelper
import com.weltevan.streaming.bl.support.SupportRequestHelperImpl
import com.weltevan.streaming.modules.rating_prompt.common.MutableRatingPromptActionsStream
import com.weltevan.streaming.modules.rating_prompt.common.RatingPromptActionsStream
import com.weltevan.streaming.modules.rating_prompt.common.RatingPromptActionsStreamImpl
import com.weltevan.streaming.modules.search.common.SearchInputStream
import com.weltevan.streaming.modules.search.common.SearchInputStreamImpl
import com.weltevan.toolbox.ToolApplication
import dagger.Module
import dagger.Provides
import kotlin.jvm.JvmStatic

@Module
object MobileStreamingModule {
    // Held here so the helpers stay referenced for as long as the module lives
    private var playbackTrackingHelper: PlaybackTrackingHelper? = null
    private var savingProgressHelper: SavingProgressHelper? = null

    @MobileStreamingScope
    @Provides
    @JvmStatic
    internal fun mobileStreamingPresenter(): MobileStreamingPresenter {
        // Returns the MobileStreamingInitializer object itself, so no new instance is created and
        // the presenter carries whatever state that object holds.
        return MobileStreamingInitializer
    }

    @MobileStreamingScope
    @Provides
    @JvmStatic
    fun playlistManager(): SCPlaylistManager {
        // Built from ToolApplication.app rather than from any activity, and used only by the
        // player binding below.
        return SCPlaylistManager(ToolApplication.app)
    }

    @MobileStreamingScope
    @Provides
    @JvmStatic
    fun streamingSourcesCache(): StreamingSourcesCache {
        // One cache per component; the radio, podcast and episode synchronizers and both search
        // controllers all receive this same instance.
        return StreamingSourcesCacheImpl()
    }

    @MobileStreamingScope
    @Provides
    @JvmStatic
    fun radioStationsSynchronizer(
            streamingSourcesCache: StreamingSourcesCache,
            userMetaInfoApiClient: UserMetaInfoApiClient,
            metaInfoApiClient: MetaInfoApiClient
    ): RadioStationsSynchronizer {
        // Receives the same scoped UserMetaInfoApiClient instance that podcastsSynchronizer gets.
        return RadioStationsSynchronizerImpl(
                streamingSourcesCache,
                userMetaInfoApiClient,
                metaInfoApiClient
        )
    }

    @MobileStreamingScope
    @Provides
    @JvmStatic
    fun podcastsSynchronizer(
            streamingSourcesCache: StreamingSourcesCache,
            podcastsApiClient: PodcastsApiClient,
            userMetaInfoApiClient: UserMetaInfoApiClient
    ): PodcastsSynchronizer {
        return PodcastsSynchronizerImpl(
                streamingSourcesCache,
                podcastsApiClient,
                userMetaInfoApiClient
        )
    }

    @MobileStreamingScope
    @Provides
    @JvmStatic
    fun podcastEpisodesSynchronizer(
            streamingSourcesCache: StreamingSourcesCache
    ): PodcastEpisodesSynchronizer {
        // The RSS parser is created inline rather than injected, so it cannot be swapped or shared
        // through the graph.
        return PodcastEpisodesSynchronizerImpl(
                streamingSourcesCache,
                PodcastRssParserImpl()
        )
    }

    @MobileStreamingScope
    @Provides
    @JvmStatic
    fun mutableArtworksStream(): MutableArtworksStream {
        // ArtworksStreamImpl is bound to the mutable interface, and artworksStream below returns
        // this same scoped object.
        return ArtworksStreamImpl()
    }

    @MobileStreamingScope
    @Provides
    @JvmStatic
    fun artworksStream(
            mutableArtworksStream: MutableArtworksStream
    ): ArtworksStream {
        // No new object is created: the read-only binding is the mutable instance seen through the
        // narrower ArtworksStream type.
        return mutableArtworksStream
    }

    @MobileStreamingScope
    @Provides
    @JvmStatic
    fun streamingPlayer(
            playlistManager: SCPlaylistManager,
            mutableArtworksStream: MutableArtworksStream,
            audioOutputStream: AudioOutputStream,
            podcastEpisodesSynchronizer: PodcastEpisodesSynchronizer
    ): StreamingPlayer {
        // The player receives the mutable artwork stream, the same one ArtworksStream consumers
        // get, and a new ITunesArtworkUrlProvider built inline.
        val streamingPlayer = StreamingPlayerImpl(
                playlistManager,
                ITunesArtworkUrlProvider(),
                mutableArtworksStream
        )

        // The helpers exist only once Dagger first builds the player, and they are stored only in
        // these fields. Because the module is an object, the fields are process-wide, so a second
        // component building its own player replaces both helpers.
        this.playbackTrackingHelper = PlaybackTrackingHelper(streamingPlayer, audioOutputStream)
        this.savingProgressHelper = SavingProgressHelper(streamingPlayer, podcastEpisodesSynchronizer)

        return streamingPlayer
    }

    @MobileStreamingScope
    @Provides
    @JvmStatic
    fun audioFrameProvider(
            streamingPlayer: StreamingPlayer
    ): AudioFrameProvider {
        // Unchecked downcast: this works only while the object bound as StreamingPlayer also
        // implements AudioFrameProvider, otherwise provision throws ClassCastException. Requesting
        // it also forces the player, and with it both helpers, to be built.
        return streamingPlayer as AudioFrameProvider
    }

    @MobileStreamingScope
    @Provides
    @JvmStatic
    fun processingController(
            audioFrameProvider: AudioFrameProvider,
            profilesService: ProfilesService
    ): StreamingProcessingController {
        // Each controller gets its own SonicAudioProcessor, while its frame source is the scoped
        // player via audioFrameProvider.
        return StreamingProcessingControllerImpl(
                audioFrameProvider,
                SonicAudioProcessor(),
                profilesService
        )
    }

    @MobileStreamingScope
    @Provides
    @JvmStatic
    fun feedbackService(): FeedbackService {
        return FeedbackServiceImpl()
    }

    @MobileStreamingScope
    @Provides
    @JvmStatic
    fun audioOutputStream(): AudioOutputStream {
        // Scoped, so the AudioOutputStream given to PlaybackTrackingHelper is the one any other
        // consumer in this component would receive.
        return AudioOutputStreamImpl()
    }

    @MobileStreamingScope
    @Provides
    @JvmStatic
    fun audioOutputBannerPresenter(): AudioOutputBannerPresentable {
        return AudioOutputBannerPresentableImpl()
    }

    @MobileStreamingScope
    @Provides
    @JvmStatic
    fun profilesService(): ProfilesService {
        // The same ProfilesService instance goes to processingController and to callers of the
        // profilesService() getter.
        return ProfilesServiceImpl()
    }

    @MobileStreamingScope
    @Provides
    @JvmStatic
    fun sourcesSearchCache(): SourcesSearchCache {
        return SourcesSearchCacheImpl()
    }

    @MobileStreamingScope
    @Provides
    @JvmStatic
    fun sourcesSearchController(
            streamingSourcesCache: StreamingSourcesCache,
            sourcesSearchCache: SourcesSearchCache,
            podcastsApiClient: PodcastsApiClient
    ): SourcesSearchController {
        // The constructor takes the search cache before the sources cache, the reverse of this
        // method's parameter order.
        return SourcesSearchControllerImpl(
                sourcesSearchCache,
                streamingSourcesCache,
                podcastsApiClient
        )
    }

    @MobileStreamingScope
    @Provides
    @JvmStatic
    fun searchSuggestionsController(
            streamingSourcesCache: StreamingSourcesCache,
            sourcesSearchCache: SourcesSearchCache
    ): SearchSuggestionsController {
        // Built with the same two cache instances that sourcesSearchController uses.
        return SearchSuggestionsControllerImpl(
                streamingSourcesCache,
                sourcesSearchCache
        )
    }

    @MobileStreamingScope
    @Provides
    @JvmStatic
    internal fun searchInputStream(): SearchInputStream {
        return SearchInputStreamImpl()
    }

    @MobileStreamingScope
    @Provides
    @JvmStatic
    internal fun firebaseShareLinkService(): FirebaseShareLinkService {
        return FirebaseShareLinkServiceImpl()
    }

    @MobileStreamingScope
    @Provides
    @JvmStatic
    internal fun mutableRatingPromptActionsStream(): MutableRatingPromptActionsStream {
        // As with the artwork streams, ratingPromptActionsStream below returns this scoped object,
        // so emitters and observers share one instance.
        return RatingPromptActionsStreamImpl()
    }

    @MobileStreamingScope
    @Provides
    @JvmStatic
    internal fun ratingPromptActionsStream(
            mutableRatingPromptActionsStream: MutableRatingPromptActionsStream
    ): RatingPromptActionsStream {
        // No new object is created: this is the mutable binding's instance typed as
        // RatingPromptActionsStream.
        return mutableRatingPromptActionsStream
    }

    @MobileStreamingScope
    @Provides
    @JvmStatic
    internal fun userApiClient(): UserApiClient {
        // Each API client here is created with no arguments and cached once per component, then
        // shared by every binding that asks for it; for example, PodcastsApiClient goes to both
        // podcastsSynchronizer and sourcesSearchController.
        return UserApiClientImpl()
    }

    @MobileStreamingScope
    @Provides
    @JvmStatic
    internal fun userMetaInfoApiClient(): UserMetaInfoApiClient {
        return UserMetaInfoApiClientImpl()
    }

    @MobileStreamingScope
    @Provides
    @JvmStatic
    internal fun metaInfoApiClient(): MetaInfoApiClient {
        return MetaInfoApiClientImpl()
    }

    @MobileStreamingScope
    @Provides
    @JvmStatic
    internal fun hearingProfileApiClient(): HearingProfileApiClient {
        return HearingProfileApiClientImpl()
    }

    @MobileStreamingScope
    @Provides
    @JvmStatic
    internal fun podcastsApiClient(): PodcastsApiClient {
        return PodcastsApiClientImpl()
    }

    @MobileStreamingScope
    @Provides
    @JvmStatic
    internal fun supportRequestHelper(): SupportRequestHelper {
        // Like the other no-argument services that follow, created on first request and reused for
        // the component's lifetime.
        return SupportRequestHelperImpl()
    }

    @MobileStreamingScope
    @Provides
    @JvmStatic
    internal fun settingsService(): SettingsService {
        return SettingsServiceImpl()
    }

    @MobileStreamingScope
    @Provides
    @JvmStatic
    internal fun subscriptionService(): SubscriptionService {
        return SubscriptionServiceImpl()
    }
}
