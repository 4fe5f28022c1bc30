/*
 * Shows the stored DSP parameter sets in a circular RecyclerView carousel where the user can make
 * the centered set the default, open its details in an info panel, delete it there, refresh the
 * list, or open a volume tuning fragment. Loading goes through initProfileList to the presenter,
 * and results come back through the overridden load and delete callbacks, which replace or edit
 * profileList and redraw the adapter. currentItemInfo maps the layout manager's centered position
 * onto profileList, and most actions start from that lookup. The screenMode setter drives the
 * slide and fade animations between the carousel and the info panel. The carousel's layout manager
 * and adapter exist only after the container's first layout pass, so layoutManager and
 * profileAdapter stay null before then.
 */
package com.weltevan.mic.ui.profile

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.weltevan.mic.R
import com.weltevan.mic.bl.live.LiveRemoteTuningService
import com.weltevan.mic.bl.voip.SCVoipClient
import com.weltevan.mic.di.components.DaggerMicComponent
import com.weltevan.mic.ui.profile.circle.CenterSnapHelper
import com.weltevan.mic.ui.profile.circle.CircleLayoutManager
import com.weltevan.mic.util.UIUtils
import com.weltevan.processing.dsp.DspParametersSet
import com.weltevan.shared.dsp.DefaultParametersChangeEvent
import com.weltevan.shared.dsp.DspParametersCacheObserver
import com.weltevan.shared.dsp.DspParametersSynchronizer
import com.weltevan.shared.dsp.DspService
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.SettingsService
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.event.AssessmentEvent
import com.weltevan.toolbox.setDarkStatusIcon
import com.weltevan.toolbox.setStatusBarColor
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.DpUtils
import com.weltevan.toolbox.util.Logger
import com.weltevan.toolbox.util.LongClickListener
import com.weltevan.toolbox.util.NetworkUtil
import com.weltevan.toolbox.util.ToastUtils
import com.weltevan.toolbox.widget.SonicProgressBar
import com.squareup.otto.Subscribe

import java.text.SimpleDateFormat
import java.util.Locale

import javax.inject.Inject

/**
 * Also acts as the click listener for the check image and the delete/refresh toolbar label, which
 * onClick tells apart by view id.
 */
class DspSettingsActivity : BaseActivity(), View.OnClickListener, ProfileView {
    /**
     * Backs both the adapter and currentItemInfo; each successful load replaces it, and only
     * onDeleteProfileSuccess and the isDefault flags change it in place.
     */
    private var profileList: MutableList<DspParametersSet> = mutableListOf()
    /**
     * Null until the post block in onCreate runs, so every use goes through a safe call.
     */
    private var profileAdapter: ProfileAdapter? = null
    private var layoutManager: CircleLayoutManager? = null
    private lateinit var title: TextView
    private lateinit var deleteOrRefresh: TextView
    /**
     * Screen width in pixels, used to work out how far the carousel container slides when the info
     * panel opens.
     */
    private var screenWidth = 0
    @Inject
    lateinit var presenter: ProfilePresenter
    private lateinit var dspParametersCacheObserver: DspParametersCacheObserver
    /**
     * Main-looper handler for the delayed check-image update after a delete; onDestroy removes its
     * pending callbacks.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The default set captured just before each reload, so onLoadProfilesSuccess can tell whether
     * the default changed.
     */
    private var lastDspParametersSet: DspParametersSet? = null
    /**
     * The setter runs an animation on every assignment, even when the value is the same, so
     * repeated assignments replay the transition.
     */
    internal var screenMode: DSPSettingsScreenMode = DSPSettingsScreenMode.CAROUSEL
        set(value) {
            field = value
            animateToScreenMode(value)
        }

    override fun getTrackingScreenID(): String {
        return "mic_profiles_list"
    }

    override fun prefersStatusBarHidden(): Boolean {
        return false
    }

    /**
     * CAROUSEL shows the rotating list; PROFILE_INFO slides it aside and shows
     * DspParametersSetInfoView for one set.
     */
    enum class DSPSettingsScreenMode {
        CAROUSEL,
        PROFILE_INFO
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered first so that onReceiveAssessmentEvent can close the screen; onDestroy
        // unregisters it.
        BusProvider.bus.register(this)
        setContentView(R.layout.profile_layout)
        // Must run before initProfileList at the end of onCreate, because that call uses the
        // injected presenter.
        initializeInjector()
        setStatusBarColor(Color.parseColor("#3EACE2"))
        setDarkStatusIcon(false)
        screenWidth = resources.displayMetrics.widthPixels

        title = findViewById<Toolbar>(R.id.toolbar).findViewById(R.id.title)
        deleteOrRefresh = findViewById<Toolbar>(R.id.toolbar).findViewById(R.id.delete_or_refresh)
        val profileBtn = findViewById<ImageView>(R.id.checkImage)
        profileBtn.setOnClickListener(this)
        deleteOrRefresh.setOnClickListener(this)
        // Lifting a finger anywhere on the slid-aside container returns the screen to the
        // carousel.
        findViewById<ProfileContainerLayout>(R.id.profileContainerLayout)
            .setOnTouchUpListener { screenMode = DSPSettingsScreenMode.CAROUSEL }

        val infoLabel = findViewById<TextView>(R.id.infoLabel)
        // Stores the centered set as the synchronizer's selectedParameters, then opens
        // DspParametersSetInfoActivity; nothing happens when no item is centered. The trailing
        // Unit makes the lambda return Unit whatever let yields.
        val callFeedBack = {
            currentItemInfo()?.let { parametersSet ->
                DspService.shared.synchronizer?.selectedParameters = parametersSet
                DspParametersSetInfoActivity.startActivity(this)
            }
            Unit
        }
        // Loads the centered set into the in-place info view before switching mode, so the
        // PROFILE_INFO branch of animateToScreenMode sees the right set when it decides whether to
        // offer Delete.
        val callInfoScreen = {
            findViewById<DspParametersSetInfoView>(R.id.dspSetInfoView).dspParametersSet =
                currentItemInfo()
            screenMode = DSPSettingsScreenMode.PROFILE_INFO
            Unit
        }
        // Attaches both lambdas above to the info label as its two gesture handlers.
        LongClickListener(infoLabel, callFeedBack, callInfoScreen)

        val sonicVolumeBtn = findViewById<FrameLayout>(R.id.volumeButton)
        sonicVolumeBtn.setOnClickListener {
            showSonicVolume()
        }

        // Hidden until the container has a measured height, so the background is never drawn at
        // its layout size.
        findViewById<ImageView>(R.id.profileBg).visibility = View.GONE
        // Runs after the first layout pass, when the container height is known. The background
        // becomes a square whose side is that height, and the carousel radius is a fifth of it,
        // e.g. a 1000 px container gives a 200 px radius.
        findViewById<ProfileContainerLayout>(R.id.profileContainerLayout).post {
            findViewById<ImageView>(R.id.profileBg).visibility = View.VISIBLE
            (findViewById<ImageView>(R.id.profileBg).layoutParams as FrameLayout.LayoutParams).apply {
                width = findViewById<ProfileContainerLayout>(R.id.profileContainerLayout).height
                height = findViewById<ProfileContainerLayout>(R.id.profileContainerLayout).height
            }
            layoutManager = CircleLayoutManager.Builder(this)
                .setAngleInterval(21)
                .setRadius(findViewById<ProfileContainerLayout>(R.id.profileContainerLayout).height / 5)
                .build()
            layoutManager?.let {
                it.setGravity(11)
                it.setDistanceToBottom(DpUtils.dp2px(resources, -10))
                findViewById<RecyclerView>(R.id.recycleView).layoutManager = it
            }

            profileAdapter = ProfileAdapter(this)
            findViewById<RecyclerView>(R.id.recycleView).adapter = profileAdapter
            // Tapping the already-centered item opens its info panel; tapping any other item only
            // scrolls it smoothly to the center.
            profileAdapter?.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    if (layoutManager?.currentPosition == position) {
                        findViewById<DspParametersSetInfoView>(R.id.dspSetInfoView).dspParametersSet =
                            currentItemInfo()
                        screenMode = DSPSettingsScreenMode.PROFILE_INFO
                    } else {
                        layoutManager?.smoothScrollToPosition(
                            findViewById(R.id.recycleView),
                            null,
                            position
                        )
                    }
                }
            })

            val centerSnapHelper =
                CenterSnapHelper()
            // Makes each fling settle with one item centered, which is the item currentItemInfo
            // reports.
            centerSnapHelper.attachToRecyclerView(findViewById(R.id.recycleView))

            findViewById<RecyclerView>(R.id.recycleView).addOnScrollListener(object :
                RecyclerView.OnScrollListener() {
                // Scroll-state changes are enough here, so per-pixel scroll events are ignored.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                }

                // Reflect whether the centered profile is the default one
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    val curr = currentItemInfo()
                    findViewById<ImageView>(R.id.checkImage).isSelected = curr?.isDefault ?: false
                }
            })
        }

        // The info panel starts hidden; the PROFILE_INFO branch of animateToScreenMode makes it
        // visible.
        findViewById<DspParametersSetInfoView>(R.id.dspSetInfoView).visibility = View.GONE
        // A rename changes a name shown in the carousel, so every item is rebound.
        findViewById<DspParametersSetInfoView>(R.id.dspSetInfoView).onRenameSucceed = {
            profileAdapter?.notifyDataSetChanged()
        }
        // The first load scrolls to the default set without posting a default-change event.
        initProfileList(true, false)
        // toggle sonic volume and info button visibility according one has active call
        SCVoipClient.shared.callClient.activeCall?.let {
            findViewById<TextView>(R.id.personalizeHearing).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.volumeButton).visibility = View.VISIBLE
            findViewById<TextView>(R.id.infoLabel).visibility = View.GONE
        } ?: run {
            findViewById<FrameLayout>(R.id.volumeButton).visibility = View.GONE
            findViewById<TextView>(R.id.infoLabel).visibility = View.VISIBLE
        }
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
    }

    /**
     * Shows the tuning fragment in its container. When the fragment reports that it has
     * disappeared, it is removed, the container is hidden, and the list reloads without scrolling,
     * so the carousel stays on the current item.
     */
    private fun showSonicVolume() {
        Logger.d(TAG, "Showing sonic volume container")
        val fragment = DspSettingsTuningFragment()
        fragment.listener = object : DspSettingsTuningFragment.Listener {
            override fun dspSettingsTuningDidDisappear() {
                this@DspSettingsActivity.supportFragmentManager.beginTransaction().remove(fragment)
                    .commit()
                findViewById<FrameLayout>(R.id.sonicVolumeContainer).visibility = View.GONE
                initProfileList(changeDefaultParameters = false, scrollToPosition = false)
            }
        }
        findViewById<FrameLayout>(R.id.sonicVolumeContainer).visibility = View.VISIBLE
        this@DspSettingsActivity.supportFragmentManager.beginTransaction()
            .replace(R.id.sonicVolumeContainer, fragment).commit()
    }

    /**
     * Returns null when the centered position falls outside the list, e.g. position 5 with 5
     * items, or a negative position.
     */
    private fun currentItemInfo(): DspParametersSet? {
        val position = (findViewById<RecyclerView>(R.id.recycleView).layoutManager as CircleLayoutManager).currentPosition
        return if (profileList.size > position && position >= 0) {
            profileList[position]
        } else {
            null
        }
    }

    /**
     * Moves the default flag only in the local list: the old default is cleared, the centered set
     * is marked, then the check image and all items are refreshed. Callers update the synchronizer
     * themselves before calling this.
     */
    private fun carouselCurrentItemIndexDidChange() {
        getDefaultProfile()?.isDefault = false
        val curr = currentItemInfo()
        curr?.isDefault = true
        findViewById<ImageView>(R.id.checkImage).isSelected = curr?.isDefault ?: false
        profileAdapter?.notifyDataSetChanged()
    }

    /**
     * The check image is guarded first by an active live tuning session, then by network
     * availability. Only after both pass is the centered set made default, and only when it is not
     * already the default.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.checkImage) {
            if (LiveRemoteTuningService.shared.sessionIsActive) {
                LiveRemoteTuningService.shared.showSessionActiveBanner()
                return
            }
            if (NetworkUtil.isNetworkAvailable().not()) {
                val message = getString(R.string.network_unavailable_message)
                ToastUtils.showError(message, this)
                return
            }
            currentItemInfo()?.let { curr ->
                if (!curr.isDefault) {
                    // With device-based processing on, setDefault is called without a callback and
                    // the local flags change at once. The exception is a set that is not full
                    // while calls exist, whose full parameters are fetched first.
                    if (SettingsService.AppConfiguration.DeviceBasedProcessing.isEnabled()) {
                        if (!curr.isFull && SCVoipClient.shared.callClient.hasCalls) {
                            // Fetch the full parameters before making a partial set default during a call
                            ToolApplication.app.startWait(this)
                            DspService.shared.synchronizer?.getParameters(curr.id) { _, error ->
                                ToolApplication.app.endWait()
                                if (error == null) {
                                    DspService.shared.synchronizer?.setDefault(curr)
                                    carouselCurrentItemIndexDidChange()
                                } else {
                                    ToolApplication.app.alertError(this@DspSettingsActivity, "Failed to switch profile, please try again later.")
                                }
                            }
                        } else {
                            DspService.shared.synchronizer?.setDefault(curr)
                            carouselCurrentItemIndexDidChange()
                        }
                    } else {
                        // Otherwise setDefault reports back through a callback while a wait
                        // indicator is shown, and the local flags change only when no error comes
                        // back.
                        ToolApplication.app.startWait(this)
                        DspService.shared.synchronizer?.setDefault(curr) { error ->
                            ToolApplication.app.endWait()
                            if (error == null) {
                                carouselCurrentItemIndexDidChange()
                            } else {
                                ToolApplication.app.alertError(this@DspSettingsActivity, "Failed to change profile!")
                            }
                        }
                    }
                }
            }
            // Bounces the volume button whenever it is visible, even when the centered set was
            // already the default.
            if (findViewById<FrameLayout>(R.id.volumeButton).visibility == View.VISIBLE) UIUtils.animateBounce(findViewById<FrameLayout>(R.id.volumeButton))
        } else if (view.id == R.id.delete_or_refresh) {
            // The label text selects the action. During the carousel animation the text is empty,
            // so a tap in that window does nothing.
            val textDeleteOrRefresh = deleteOrRefresh.text
            if (textDeleteOrRefresh == getString(R.string.refresh)) {
                refreshProfile()
            } else if (textDeleteOrRefresh == getString(R.string.delete)) {
                deleteProfile()
            }
        }
    }

    /**
     * Reloads from the synchronizer behind a progress bar. On success the list is rebuilt,
     * scrolling to the default and allowing a default-change event. On failure the error message
     * is shown.
     */
    private fun refreshProfile() {
        findViewById<SonicProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        DspService.shared.synchronizer?.reload { error ->
            findViewById<SonicProgressBar>(R.id.progressBar).visibility = View.GONE
            error?.let {
                ToolApplication.app.alertError(this, it.message)
            } ?: kotlin.run {
                initProfileList(true, true)
            }
        }
    }

    /**
     * Deletes the set shown in the info panel, not the centered carousel item. It checks the
     * network and a non-null id first, then asks for confirmation before handing the set and its
     * id to the presenter.
     */
    private fun deleteProfile() {
        if (NetworkUtil.isNetworkAvailable().not()) {
            val message = getString(R.string.network_unavailable_message)
            ToastUtils.showError(message, this)
            return
        }
        val dspParametersSetID = findViewById<DspParametersSetInfoView>(R.id.dspSetInfoView).dspParametersSet?.id
        Logger.d(TAG, "Deleting DSP profile with ID - $dspParametersSetID... Starting")

        if (dspParametersSetID == null) {
            Logger.d(TAG, "Deleting DSP profile Failed - dspParametersSet is null")
            return
        }

        val builder = AlertDialog.Builder(this)
        builder.setMessage("Are you sure you want to delete this Profile?")

        builder.setPositiveButton("Delete") { _, _ ->
            presenter.deleteProfile(findViewById<DspParametersSetInfoView>(R.id.dspSetInfoView).dspParametersSet!!, dspParametersSetID)
        }

        builder.setNegativeButton("Cancel") { dialog, _ ->
            dialog.dismiss()
        }
        builder.show()
    }

    /**
     * Shows the wait indicator that the success and failure callbacks below dismiss.
     */
    override fun startDeleteProfile() {
        ToolApplication.app.startWait(this)
    }

    /**
     * Switches back to the carousel first, then removes the set shown in the info panel from the
     * local list by equality, without reloading.
     */
    override fun onDeleteProfileSuccess() {
        ToolApplication.app.endWait()
        screenMode = DSPSettingsScreenMode.CAROUSEL
        val deletedItemIdx = profileList.indexOf(findViewById<DspParametersSetInfoView>(R.id.dspSetInfoView).dspParametersSet!!)
        Logger.d(TAG, "Remove DspParametersSet at index $deletedItemIdx")
        if (deletedItemIdx >= 0) {
            profileList.removeAt(deletedItemIdx)
            profileAdapter?.notifyDataSetChanged()
            // Re-reads the centered item after 500 ms, the same duration as the carousel
            // animation, to update the check image.
            handler.postDelayed({
                findViewById<ImageView>(R.id.checkImage).isSelected = currentItemInfo()?.isDefault ?: false
            }, 500)
        } else {
            Logger.e(TAG, "Remove DspParametersSet failed... Invalid index $deletedItemIdx")
        }
    }

    /**
     * Dismisses the wait indicator and shows a generic alert; the list is left unchanged.
     */
    override fun onDeleteProfileFailed(error: DspParametersSynchronizer.DspParametersSynchronizerError, parametersID: String) {
        ToolApplication.app.endWait()
        Logger.e(TAG, "Deleting DSP profile with ID - $parametersID... Failed with error - $error")
        ToolApplication.app.alertError(this, "Failed to delete profile. Please try again later.")
    }

    /**
     * Returns the first set flagged as default, or null when none is flagged or the list is empty.
     */
    private fun getDefaultProfile(): DspParametersSet? {
        return this.profileList.firstOrNull { it.isDefault }
    }

    /**
     * Index of the first default set, or -1 when none is flagged or the list is empty, e.g. flags
     * [false, true, false] give 1.
     */
    private fun getDefaultProfileIndex(): Int {
        val count = this.profileList.size
        if (count > 0) {
            for (i in 0 until count) {
                if (profileList[i].isDefault) {
                    return i
                } else if (i >= count - 1) {
                    return -1
                }
            }
        }
        return -1
    }

    /**
     * Reads profileList from the activity on every call, so replacing that list and calling
     * notifyDataSetChanged is enough to redraw.
     */
    private inner class ProfileAdapter(val context: Context) :
        RecyclerView.Adapter<VH>() {
        private var itemClickListener: OnItemClickListener? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.profile_item, parent, false)
            return VH(view)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item: DspParametersSet = profileList[position]
            // Builds a formatter in the device locale on each bind to render the set's timestamp.
            val dateFormat = SimpleDateFormat("MMM dd yyyy, hh:mm a", Locale.getDefault())
            val dateStr: String = dateFormat.format(item.timestamp)
            val name: String = item.name

            // The default set is drawn in the medium font with a selected icon; all other sets use
            // the light font.
            val typeface = ResourcesCompat.getFont(context, if (item.isDefault) R.font.apercu_medium else R.font.apercu_light)
            holder.name.typeface = typeface
            holder.date.typeface = typeface
            holder.icon.isSelected = item.isDefault
            holder.name.text = name
            holder.date.text = dateStr
            // Captures the bind-time position, which stays correct because every list change here
            // calls notifyDataSetChanged.
            holder.itemView.setOnClickListener { view -> itemClickListener?.onItemClick(view, position) }
        }

        override fun getItemCount(): Int {
            return profileList.size
        }

        fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
            this.itemClickListener = itemClickListener
        }
    }

    /**
     * Caches the name, date and icon views of one carousel item.
     */
    private inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name: TextView = itemView.findViewById(R.id.name)
        var date: TextView = itemView.findViewById(R.id.date)
        var icon: ImageView = itemView.findViewById(R.id.icon)
    }
    /**
     * CAROUSEL slides the container from (screenWidth - profile_padding) back to 0 and fades the
     * info panel out. It sets the label to Refresh and re-enables container touches only when the
     * animation ends. PROFILE_INFO shows the panel and offers Delete unless the shown set is the
     * default or the initial default set. It then slides the container right by the same distance,
     * e.g. 1080 - 120 = 960 px, and blocks container touches at the end.
     */
    private fun animateToScreenMode(screenMode: DSPSettingsScreenMode) {
        when (screenMode) {
            DSPSettingsScreenMode.CAROUSEL -> {
                title.text = resources.getString(R.string.profiles)
                deleteOrRefresh.text = ""
                val animSlide = ObjectAnimator.ofFloat(
                    findViewById<ProfileContainerLayout>(R.id.profileContainerLayout), "translationX",
                    (screenWidth - resources.getDimension(R.dimen.profile_padding)), 0f
                )

                val animInfoFade =
                    ObjectAnimator.ofFloat(findViewById<DspParametersSetInfoView>(R.id.dspSetInfoView), "alpha", 1f, 0f)
                val animDeleteFade = ObjectAnimator.ofFloat(deleteOrRefresh, "alpha", 0f, 1f)

                val animSet = AnimatorSet()
                animSet.playTogether(animSlide, animInfoFade, animDeleteFade)
                animSet.interpolator = AccelerateDecelerateInterpolator()
                animSet.setDuration(500).start()
                animSet.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator) {
                        (findViewById<ProfileContainerLayout>(R.id.profileContainerLayout)).shouldPreventTouch =
                            false
                        deleteOrRefresh.text = getString(R.string.refresh)
                    }

                    override fun onAnimationCancel(animation: Animator) {}

                    override fun onAnimationRepeat(animation: Animator) {}

                    override fun onAnimationStart(animation: Animator) {}
                })
            }

            DSPSettingsScreenMode.PROFILE_INFO -> {
                title.text = resources.getString(R.string.info)
                findViewById<DspParametersSetInfoView>(R.id.dspSetInfoView).visibility = View.VISIBLE
                val shownSet = findViewById<DspParametersSetInfoView>(R.id.dspSetInfoView).dspParametersSet
                val hideDeleteBtn =
                    (shownSet?.isDefault == true
                    || shownSet?.areInitialDefaultParameters == true)
                if (hideDeleteBtn) {
                    deleteOrRefresh.text = ""
                } else {
                    deleteOrRefresh.text = getString(R.string.delete)
                }
                findViewById<DspParametersSetInfoView>(R.id.dspSetInfoView).alpha = 0f
                val animSlide =
                    ObjectAnimator.ofFloat(findViewById<ProfileContainerLayout>(R.id.profileContainerLayout), "translationX", 0f, (screenWidth - resources.getDimension(R.dimen.profile_padding)))
                val animInfoFade =
                    ObjectAnimator.ofFloat(findViewById<DspParametersSetInfoView>(R.id.dspSetInfoView), "alpha", 0f, 1f)
                val animDeleteFade = ObjectAnimator.ofFloat(deleteOrRefresh, "alpha", 0f, 1f)
                val animSet = AnimatorSet()
                animSet.playTogether(animSlide, animInfoFade, animDeleteFade)
                animSet.interpolator = AccelerateDecelerateInterpolator()
                animSet.setDuration(500).start()
                animSet.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator) {
                        (findViewById<ProfileContainerLayout>(R.id.profileContainerLayout)).shouldPreventTouch =
                            true
                    }

                    override fun onAnimationCancel(animation: Animator) {}

                    override fun onAnimationRepeat(animation: Animator) {}

                    override fun onAnimationStart(animation: Animator) {}
                })
            }
        }
    }

    /**
     * Dagger fills presenter, then a MONO-filtered cache observer is created and passed to the
     * presenter along with this view; onDestroy deinitializes that observer.
     */
    private fun initializeInjector() {
        DaggerMicComponent.builder()
            .appComponent(applicationComponent)
            .activityModule(activityModule)
            .build()
            .inject(this)
        dspParametersCacheObserver = DspParametersCacheObserver(
            DspParametersCacheObserver.Filter.MONO, null
        )
        presenter.setProfileView(this, dspParametersCacheObserver)
    }

    /**
     * The progress bar appears only for loads that scroll to the default, which matches the
     * initial and refresh loads.
     */
    override fun startLoadProfiles(scrollToPosition: Boolean) {
        Logger.d(TAG, "Start Fetch CoreDspParametersSet!")
        if (scrollToPosition) {
            findViewById<SonicProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        }
    }

    /**
     * Reads the previously centered set before the list is replaced. Infinite scrolling is enabled
     * only above 10 sets, e.g. 11 sets wrap and 10 do not.
     */
    override fun onLoadProfilesSuccess(
        dspList: List<DspParametersSet>,
        scrollToPosition: Boolean,
        changeDefaultParameters: Boolean
    ) {
        findViewById<SonicProgressBar>(R.id.progressBar).visibility = View.GONE
        val lastCurrentItem = profileList.getOrNull(layoutManager?.currentPosition ?: 0)
        layoutManager?.setInfinite(dspList.size > 10)
        profileList = dspList as MutableList<DspParametersSet>
        this.profileAdapter?.notifyDataSetChanged()
        Logger.d(TAG, "Fetch CoreDspParametersSet!...Done " + profileList.size)
        if (profileList.isNotEmpty()) {
            if (scrollToPosition) {
                // The 100 ms delay lets the adapter rebind before scrolling to the default. A
                // default-change event is posted only when the caller asked for one and the
                // default id differs from the one captured before the load.
                findViewById<RecyclerView>(R.id.recycleView).postDelayed({
                    val defCarouselCurrentItemIdx = getDefaultProfileIndex()
                    if (defCarouselCurrentItemIdx >= 0) {
                        if (changeDefaultParameters && lastDspParametersSet?.id != profileList[defCarouselCurrentItemIdx].id) {
                            BusProvider.bus.post(DefaultParametersChangeEvent(profileList[defCarouselCurrentItemIdx]))
                        }
                        findViewById<RecyclerView>(R.id.recycleView).smoothScrollToPosition(defCarouselCurrentItemIdx)
                        findViewById<ImageView>(R.id.checkImage).isSelected = true
                    }
                }, 100)
            } else if (lastCurrentItem != null) {
                val index = try { profileList.indexOf(lastCurrentItem) } catch (e: java.lang.Exception) { 0 }
                findViewById<RecyclerView>(R.id.recycleView).scrollToPosition(index)
            }
        }
    }

    /**
     * Only the progress bar is hidden; the previous list stays on screen.
     */
    override fun onLoadProfilesFailed() {
        findViewById<SonicProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    /**
     * Releases the observer, drops pending delayed callbacks and leaves the bus before the base
     * class tears down.
     */
    override fun onDestroy() {
        dspParametersCacheObserver.deinit()
        handler.removeCallbacksAndMessages(null)
        BusProvider.bus.unregister(this)
        super.onDestroy()
    }

    /**
     * Reports taps on carousel items with the item's adapter position.
     */
    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    /**
     * Snapshots the current default before loading so the result can be compared against it.
     */
    private fun initProfileList(scrollToPosition: Boolean, changeDefaultParameters: Boolean) {
        lastDspParametersSet = getDefaultProfile()
        presenter.loadProfiles(scrollToPosition, changeDefaultParameters)
    }

    /**
     * Back first closes the info panel and finishes the activity only from the carousel.
     */
    private fun goBack() {
        if (screenMode == DSPSettingsScreenMode.PROFILE_INFO) {
            screenMode = DSPSettingsScreenMode.CAROUSEL
        } else {
            finish()
        }
    }

    /**
     * Every back key press is consumed here and routed through goBack.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    @Subscribe
    fun onReceiveAssessmentEvent(event: AssessmentEvent) {
        when (event) {
            AssessmentEvent.AssessmentResumed, AssessmentEvent.AssessmentRestarted  -> finish()
            else -> Logger.d(TAG, "Unknown AssessmentEvent " + event)
        }
    }

    companion object {
        private const val TAG = "ProfileActivity"

        /**
         * Launches this activity for a result.
         * @param context the current context, expected to be a BaseActivity
         */
        fun startActivity(context: Context) {
            // Uses request code 0; the cast fails for any context that is not a BaseActivity.
            val intent = Intent(context, DspSettingsActivity::class.java)
            (context as BaseActivity).startActivityForResult(intent, 0)
        }
    }
}
