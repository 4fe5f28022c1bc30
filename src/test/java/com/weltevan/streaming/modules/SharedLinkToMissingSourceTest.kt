package com.weltevan.streaming.modules

import android.net.Uri
import android.widget.TextView
import com.weltevan.backend.BackendStandIn
import com.weltevan.streaming.R
import com.weltevan.streaming.bl.sharing.FirebaseShareLinkServiceImpl
import com.weltevan.streaming.modules.StreamingTestSupport.settle
import com.weltevan.toolbox.embedded_apps_navigation.StreamingUrlBuilder
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowDialog

/** Sharing's error path: a shared link to a station the catalogue no longer offers. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class SharedLinkToMissingSourceTest {

    companion object {
        @JvmStatic @BeforeClass fun backend() { BackendStandIn.start(0) }
    }

    @Test
    fun linkToAStationNoLongerOfferedTellsItCouldNotBeOpened() {
        var link: Uri? = null
        FirebaseShareLinkServiceImpl().build(StreamingUrlBuilder.create(StreamingUrlBuilder.Path.Radio("radio-closed")).uri,
            "Radio station \"Closed FM\"", null) { link = it.getOrThrow() }
        val activity = StreamingTestSupport.openStreaming("closed@example.com", settle { link })

        val alert = settle { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_message) }
        assertEquals("The radio station could not be opened. Please try again.", alert.text.toString())
        // Item id 1, Browse, is the selected tab after the failed open.
        assertEquals(1, activity.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottom_navigation).selectedItemId)
    }
}
