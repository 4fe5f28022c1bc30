/*
 * Base for measurement screens that pins the external volume at its current level on each start
 * and swallows both volume keys on press and release. Because of this, the hardware keys never
 * reach the default volume handling while these screens are shown.
 */
package com.weltevan.hatool.ui

import android.view.KeyEvent

import com.weltevan.hatool.bl.ExternalVolumeManager

public abstract class HatMeasurementBaseActivity : HatBaseActivity() {

    companion object {
        @JvmField val REQUEST_DEAF_CONFIRM_CODE = 88
        @JvmField val DEAF_CONFIRM = "DEAF_CONFIRM"
        @JvmField val REQUEST_DEAF_DOUBLE_CONFIRM_CODE = 89
    }

    override fun onStart() {
        super.onStart()
        // Subclasses opt out by overriding shouldLockVolume; the level locked is whatever is
        // current at this start.
        if (shouldLockVolume()) {
            ExternalVolumeManager.lockVolumeAtLevel(ExternalVolumeManager.currentLevel)
        }
    }

    open fun shouldLockVolume() = true

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when {
            keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN -> true
            else -> super.onKeyDown(keyCode, event)
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return when {
            keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN -> true
            else -> super.onKeyUp(keyCode, event)
        }
    }
}
