package com.weltevan.toolbox.feature

import com.weltevan.backend.BackendStandIn
import com.weltevan.hatool.HatTestSupport.await
import com.weltevan.hatool.HatTestSupport.signUp
import com.weltevan.toolbox.ToolboxTestApplication
import com.weltevan.toolbox.configuration.FeatureFlag
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

/** Feature flags synced from the backend, stored, and read where the code checks them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ToolboxTestApplication::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class FeatureSyncTest {

    @Test
    fun backendFeatureOverridesTheBuildFlagAtSignInAndAtTheNextSync() {
        // The build has the hearing score on; the backend switches it off.
        BackendStandIn.setFeature("hearing_score", false)
        signUp("flags@example.com")
        // The flag is read with no extra wait, so the assignment fetched during sign-up must
        // already be stored when signUp returns.
        assertFalse(FeatureFlag.HEARING_SCORE.isEnabled())

        // The periodic sync (what its timer runs) picks up the backend's change from the stored assignment.
        BackendStandIn.setFeature("hearing_score", true)
        var synced: Boolean? = null
        // The callback only marks that the sync has finished; synced stays null until then, and
        // that is the value await watches.
        FeatureService.shared.sync { synced = true }
        await { synced }
        assertTrue(FeatureFlag.HEARING_SCORE.isEnabled())
    }
}
