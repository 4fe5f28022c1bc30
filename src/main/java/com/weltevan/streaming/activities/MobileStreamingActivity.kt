package com.weltevan.streaming.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.weltevan.streaming.MobileStreamingInitializer
import com.weltevan.streaming.bl.search.SourcesSearchCacheImpl
import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCacheImpl
import com.weltevan.streaming.modules.mobile_streaming.MobileStreamingActivityComponent
import com.weltevan.streaming.modules.mobile_streaming.MobileStreamingActivityModule
import com.weltevan.streaming.modules.root.RootBuilder
import com.weltevan.streaming.tools.MobileStreamingPresenterTracking
import com.weltevan.streaming.workflows.OpenStreamingSourceWorkflow
import com.weltevan.streaming.workflows.actionable_items.RootActionableItem
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.embedded_apps_navigation.StreamingUrlBuilder
import com.weltevan.toolbox.setDarkStatusIcon
import com.weltevan.toolbox.util.Logger
import com.uber.rib.core.RibActivity
import com.uber.rib.core.ViewRouter
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import kotlin.Triple
import com.weltevan.streaming.R

class MobileStreamingActivity : RibActivity() {

    /**
     * Subscriptions live for the whole activity instance, because the disposable is never cleared.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * A PublishSubject replays nothing, so a subscriber only sees results delivered after it
     * subscribes.
     */
    private val onActivityResultSubject = PublishSubject.create<Triple<Int, Int, Intent?>>()

    val onActivityResultStream: Observable<Triple<Int, Int, Intent?>> = onActivityResultSubject

    private lateinit var mobileStreamingActivityComponent: MobileStreamingActivityComponent
    private lateinit var rootActionableItem: RootActionableItem

    /**
     * handleIntent reads the component and rootActionableItem set in createRouter, so it has to
     * run after super.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.i(TAG, "Handling onCreate...")
        super.onCreate(savedInstanceState)

        MobileStreamingPresenterTracking.Presened.track()

        // Keeps a reference to the newest instance. onDestroy compares against it to tell a
        // replaced instance from the last one.
        activity = this
        setDarkStatusIcon(false)
        // Keeps the screen on, wakes it, and shows the activity above the lock screen.
        window.addFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                .or(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
                .or(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        )

        MobileStreamingInitializer.openSubscriptionFlowIfNeeded()

        handleIntent(intent)

        Logger.i(TAG, "Handling onCreate... Done")
    }

    override fun onResume() {
        Logger.i(TAG, "Handling onResume")
        super.onResume()

        ToolApplication.app.setCurrentActivity(this)
    }

    override fun finish() {
        Logger.i(TAG, "Handling finish...")
        super.finish()

        // Runs after super.finish so the slide-out animation replaces the default exit transition.
        overridePendingTransition(R.anim.slide_in_bottom_quick, R.anim.slide_out_top_quick)

        Logger.i(TAG, "Handling finish... Done")
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.d(TAG, "Handling activity destroyed...")

        // An older instance destroyed after a newer one was created must not dismiss tracking or
        // close the Realm caches the new one still uses.
        if (activity != this) {
            Logger.d(TAG, "Handling activity destroyed... Skipped: Activity has been recreated")
            return
        }

        MobileStreamingPresenterTracking.Dismissed.track()
        MobileStreamingInitializer.handleActivityDestroyed()

        SourcesSearchCacheImpl.closeRealm()
        StreamingSourcesCacheImpl.closeRealm()

        Logger.d(TAG, "Handling activity destroyed... Done")
    }

    override fun onNewIntent(intent: Intent) {
        Logger.i(TAG, "Handling onNewIntent...")
        super.onNewIntent(intent)

        handleIntent(intent)

        Logger.i(TAG, "Handling onNewIntent... Done")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.i(TAG, "Received on activity result: request code: $requestCode, result code $resultCode, data: $data")
        super.onActivityResult(requestCode, resultCode, data)
        // Emits the request code, result code and data (which may be null) in that order as one
        // Triple.
        onActivityResultSubject.onNext(Triple(requestCode, resultCode, data))
    }

    override fun createRouter(parentViewGroup: ViewGroup): ViewRouter<*, *, *> {
        // Throws NullPointerException if MobileStreamingInitializer has not built the component
        // before the activity starts.
        val mobileStreamingComponent = MobileStreamingInitializer.mobileStreamingComponent!!

        mobileStreamingActivityComponent = mobileStreamingComponent.activityComponent(
            MobileStreamingActivityModule(this)
        )
        mobileStreamingActivityComponent.inject(this)

        val rootBuilder = RootBuilder(mobileStreamingActivityComponent)
        val rootRouter = rootBuilder.build(parentViewGroup)

        // Kept so workflows started from intents can act on the root interactor.
        rootActionableItem = rootRouter.interactor
        return rootRouter
    }

    private fun handleIntent(intent: Intent) {
        Logger.i(TAG, "Handling intent...")

        // Only intents built by startActivity with a non-null Uri carry this extra. Any other
        // intent stops here.
        val dynamicLinksUri = intent.getParcelableExtra<Uri?>(DYNAMIC_LINKS_URI)
        if (dynamicLinksUri == null) {
            Logger.i(TAG, "Handling intent... Skipped: Dynamic links data not found")
            return
        }

        // The rest of the handling happens in this callback. A failed or empty result is logged
        // and dropped.
        mobileStreamingActivityComponent.firebaseShareLinkService().handle(dynamicLinksUri) { result ->
            val shareLinkUrl = result.getOrNull()
            if (shareLinkUrl == null) {
                Logger.i(TAG, "Handling intent... Skipped: No share link found")
                return@handle
            }

            val streamingUrlBuilder = StreamingUrlBuilder.create(shareLinkUrl)
            if (streamingUrlBuilder == null) {
                Logger.e(TAG, "Handling intent... Failed: Couldn't parse share link")
                return@handle
            }

            // The Root path means nothing to open, so it gives no workflow.
            val workflow = when (val path = streamingUrlBuilder.path) {
                is StreamingUrlBuilder.Path.Root -> null

                is StreamingUrlBuilder.Path.Radio -> {
                    Logger.i(TAG, "Handling intent... Created workflow for radio station")
                    OpenStreamingSourceWorkflow(
                        OpenStreamingSourceWorkflow.Source.RadioStation(
                            path.id
                        )
                    )
                }

                is StreamingUrlBuilder.Path.Podcast -> {
                    Logger.i(TAG, "Handling intent... Created workflow for podcast")
                    OpenStreamingSourceWorkflow(
                        OpenStreamingSourceWorkflow.Source.Podcast(
                            path.id
                        )
                    )
                }

                is StreamingUrlBuilder.Path.PodcastEpisode -> {
                    Logger.i(TAG, "Handling intent... Created workflow for podcast episode")
                    OpenStreamingSourceWorkflow(
                        OpenStreamingSourceWorkflow.Source.PodcastEpisode(
                            path.podcastId,
                            path.episodeUrl
                        )
                    )
                }
            }

            if (workflow == null) {
                Logger.i(TAG, "Handling intent... Skipped: Workflow is empty")
                return@handle
            }

            Logger.i(TAG, "Handling intent... Starting workflow")
            // Held in compositeDisposable so it belongs to this activity instance.
            compositeDisposable.add(
                workflow.createSingle(rootActionableItem)
                    .doOnSuccess { Logger.i(TAG, "Handling intent... Workflow completed") }
                    .subscribe()
            )
            Logger.i(TAG, "Handling intent... Done")
        }

        Logger.i(TAG, "Handling intent... Exit")
    }

    companion object {

        const val DYNAMIC_LINKS_URI = "DYNAMIC_LINKS_URI"

        const val TAG = "MobileStreamingActivity"

        var activity: MobileStreamingActivity? = null
            private set

        fun startActivity(context: Context, dynamicLinksUri: Uri? = null) {
            Logger.i(TAG, "Starting activity with Uri: $dynamicLinksUri")
            val intent = Intent(context, MobileStreamingActivity::class.java)
            // The extra is left out for a null Uri, which handleIntent treats as "nothing to
            // open".
            if (dynamicLinksUri != null) {
                intent.putExtra(DYNAMIC_LINKS_URI, dynamicLinksUri)
            }
            BaseActivity.addNewTaskFlagIfNeeded(context, intent)
            context.startActivity(intent)
            // Only an Activity can override its transition, so other contexts keep the default
            // animation.
            if (context is Activity) {
                context.overridePendingTransition(
                    R.anim.slide_in_top_quick,
                    R.anim.slide_out_bottom_quick
                )
            }
            BaseActivity.finishActivityIfNeeded(context)
        }
    }
}
