/*
 * checkPemFileExist gathers the accepted issuers of every X509TrustManager from the default trust
 * manager factory and writes each one as a PEM block to the path that getPemFilePath returns. Any
 * exception is only logged, leaving whatever file was there before.
 */
package com.weltevan.toolbox.util

import android.util.Base64
import com.weltevan.toolbox.ToolApplication
import java.io.File
import java.security.KeyStore
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * The PEM file of trusted certificate authorities the SIP engine checks TLS servers against. It is
 * written once, from the authorities the system trusts, into the app's files directory.
 */
object PemUtils {

    private const val TAG = "PemUtils"
    private const val PEM_FILE_NAME = "cacert.pem"

    fun getPemFilePath(): String = File(ToolApplication.app.filesDir, PEM_FILE_NAME).absolutePath

    /**
     * Writes the file when it is missing or empty.
     */
    fun checkPemFileExist() {
        val file = File(getPemFilePath())
        // An existing non-empty file is kept as it is, so the set is not rebuilt when the system's
        // authorities change.
        if (file.exists() && file.length() > 0) {
            return
        }
        try {
            val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            factory.init(null as KeyStore?)
            val issuers = factory.trustManagers
                .filterIsInstance<X509TrustManager>()
                .flatMap { it.acceptedIssuers.asList() }
            file.writeText(issuers.joinToString("") { toPem(it) })
            Logger.d(TAG, "Wrote ${issuers.size} certificates to $PEM_FILE_NAME")
        } catch (e: Exception) {
            Logger.e(TAG, "Writing $PEM_FILE_NAME failed", e)
        }
    }

    /**
     * Base64.DEFAULT wraps lines at 76 characters and ends with a newline, so the END marker
     * starts its own line and the blocks can be joined with an empty separator.
     */
    private fun toPem(certificate: X509Certificate): String =
        "-----BEGIN CERTIFICATE-----\n" +
            Base64.encodeToString(certificate.encoded, Base64.DEFAULT) +
            "-----END CERTIFICATE-----\n"
}
