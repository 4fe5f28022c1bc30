/*
 * Shows read-only network details for the current call, filled once in onCreate and never
 * refreshed. The call's external id is always shown. The listening address and DNS servers are
 * shown only when the shared engine is an M5TVoipEngine; otherwise those labels keep their layout
 * text.
 */
package com.weltevan.mic.ui.call.tuning

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.weltevan.mic.R
import com.weltevan.mic.bl.voip.SCVoipClient
import com.weltevan.mic.bl.voip.engine.m5t.M5TVoipEngine
import com.weltevan.toolbox.BaseActivity

class NetworkInfoActivity : BaseActivity() {
    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, NetworkInfoActivity::class.java))
        }
    }
    override fun getTrackingScreenID(): String? = null

    override fun prefersStatusBarHidden(): Boolean = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.newwork_layout)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }

        // Without an active call, the id argument falls back to an empty string.
        findViewById<TextView>(R.id.callIdLabel).text = getString(R.string.call_id, SCVoipClient.shared.callClient.activeCall?.externalId ?: "")
        val voipEngine = SCVoipClient.shared.voipEngine
        if (voipEngine is M5TVoipEngine) {
            // A null address shows a fixed message instead of the formatted string.
            findViewById<TextView>(R.id.listeningAddressLabel).text = voipEngine.listenAddress?.let {
                getString(R.string.listening_address, it)
            } ?: kotlin.run {
                "Listening Address is empty!"
            }
            // When dnsServers is null the label is left unchanged; otherwise the servers are
            // joined with joinToString's default ", ".
            voipEngine.dnsServers?.let {
                findViewById<TextView>(R.id.dnsLabel).text = it.joinToString()
            }
        }
    }
}
