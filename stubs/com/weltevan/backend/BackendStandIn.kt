// Stand-in for the hearing-service backend: the REST server behind the app's Retrofit interface
// (toolbox/api/Api.kt, called through toolbox/hpsclient/*API.kt, toolbox/UserService.kt and
// streaming/bl/api/*). A plain HTTPS server on loopback (the JDK's com.sun.net.httpserver, gson)
// that keeps accounts, tokens, meta infos, surveys, hearing profiles, DSP parameter sets, devices,
// contacts, voicemails, subscriptions and live remote tuning streams in memory, and serves a small fixed podcast / radio
// catalogue with its own RSS feeds, episode audio and artwork (StandInCatalogue.kt).
// HTTPS because NetModule's OkHttp client allows MODERN_TLS only (no cleartext): the stand-in makes
// a self-signed loopback certificate and adds it to this JVM's trust store.
// Subscriptions answer "not subscribed" and purchase receipts are refused; only a test's own call
// to setSubscription or verifyReceipts changes that.
package com.weltevan.backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.BindException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

object BackendStandIn {

    const val BASE_URL_PROPERTY = "soniccloud.baseUrl"
    /** The build's in-house tracking secret (BuildConfig.hpsAppSecret), which signs uploaded events; its default is shared. */
    const val APP_SECRET_PROPERTY = "soniccloud.hpsAppSecret"
    const val DEFAULT_APP_SECRET = "standin-events-secret"
    const val PASSTHROUGH_DSP_ID = "9493725a-3207-4245-a716-6fc584296644"   // hpsclient.Constants
    const val FLAT_PROFILE_ID = "9b6d6f31-73cd-46fc-8a78-db711743d671"
    const val PASSTHROUGH_STEREO_DSP_ID = "5d0c2f0e-8a41-4c1e-9f3b-2a7e6c1d4b90"
    private const val STORE_PASS = "standin"

    /** Thrown by handlers; becomes the error body the app parses into model.Response (code, message). */
    class Failure(val status: Int, message: String) : Exception(message)

    /** [live]: sent as it comes, with no length (chunked), as a live stream is. */
    class Reply(val status: Int, val body: Any?, val type: String = "application/json",
                val headers: Map<String, String> = emptyMap(), val live: Boolean = false)

    class Call(val exchange: HttpExchange, val args: List<String>, val query: Map<String, String>, val bytes: ByteArray) {
        var account: Account? = null
        val me: Account get() = account!!
        val body: JsonObject by lazy {
            (runCatching { JsonParser.parseString(String(bytes, Charsets.UTF_8)) }.getOrNull() as? JsonObject) ?: JsonObject()
        }
        val json: JsonElement? get() = runCatching { JsonParser.parseString(String(bytes, Charsets.UTF_8)) }.getOrNull()
    }

    class Account(val id: String, var email: String, var password: String?) {
        val user = JsonObject()
        var fbToken: String? = null
        val sipPassword = token(12)
        val meta = LinkedHashMap<String, JsonElement>()
        val surveys = LinkedHashMap<String, JsonElement>()
        val contacts = LinkedHashSet<String>()
        val voicemails = LinkedHashMap<String, JsonObject>()
        var greeting: JsonObject? = null
        var greetingAudio: ByteArray? = null
        var subscription = JsonObject().apply { addProperty("valid", false) }
        var receiptsVerified = false
        var pendingPhone: String? = null
        var pendingCode: String? = null
        val tunings = ArrayList<JsonElement>()
        val defaultDspId: String get() = user["default_dsp_params_id"].asString
    }

    private class Route(val method: String, val pattern: List<String>, val auth: Boolean, val handler: (Call) -> Reply)

    private val gson = Gson()
    private val random = SecureRandom()
    private val lock = Any()
    private val routes = ArrayList<Route>()
    private var server: HttpsServer? = null
    var origin: String = ""
        private set

    // In-memory state
    private val accounts = LinkedHashMap<String, Account>()
    private val tokens = HashMap<String, Account>()
    private val profiles = LinkedHashMap<String, JsonObject>()
    private val dspParams = LinkedHashMap<String, JsonObject>()
    private val devices = LinkedHashMap<String, JsonObject>()
    private val conferences = LinkedHashMap<String, JsonObject>()
    private var conferenceCounter = 1000
    /** Mail and SMS the backend would send (password resets, notifications, verification codes). */
    val outbox = ArrayList<String>()
    val events = ArrayList<JsonElement>()
    private val features = JsonObject()
    val pushReceipts = ArrayList<JsonElement>()
    /** Each account's open live remote tuning stream (rlt/sse): events to send, "" ends it. */
    private val tuningStreams = HashMap<String, LinkedBlockingQueue<String>>()

    // ----------------------------------------------------------------------------------- control

    /** Starts the stand-in on 127.0.0.1:[port] once per class loader, sets [BASE_URL_PROPERTY] to its
     *  API URL and makes this JVM trust its certificate. Returns that URL. Port 0 = the loopback port
     *  [BASE_URL_PROPERTY] already names (the build reserves one per test JVM, so every test class and
     *  every BuildConfig agree), else a free port. */
    @JvmStatic
    fun start(port: Int = 0): String = synchronized(lock) {
        server?.let { return "$origin/v0/" }
        if (port == 0) System.getProperty(BASE_URL_PROPERTY)?.let { Regex("^https://127\\.0\\.0\\.1:(\\d+)/").find(it) }
            ?.let { return start(it.groupValues[1].toInt()) }
        val dir = File(System.getProperty("backend.standin.dir") ?: "target/backend-standin").absoluteFile
        val keyStore = keyStore(dir)
        trust(keyStore, dir)
        try {
            val s = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
            // The first installed TLS provider serves (Conscrypt under Robolectric, SunJSSE otherwise).
            val kmf = KeyManagerFactory.getInstance("SunX509").apply { init(keyStore, STORE_PASS.toCharArray()) }
            val ssl = SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) }
            s.httpsConfigurator = HttpsConfigurator(ssl)
            s.createContext("/") { exchange -> handle(exchange) }
            s.executor = Executors.newCachedThreadPool { r -> Thread(r, "backend-stand-in").apply { isDaemon = true } }
            s.start()
            server = s
            origin = "https://127.0.0.1:${s.address.port}"
        } catch (e: BindException) {
            // The port is already served (e.g. by `main` in another process using the same dir): use it.
            origin = "https://127.0.0.1:$port"
        }
        if (routes.isEmpty()) routes()
        System.setProperty(BASE_URL_PROPERTY, "$origin/v0/")
        "$origin/v0/"
    }

    @JvmStatic
    fun stop() = synchronized(lock) { server?.stop(0); server = null }

    /** Test hook: the only way a subscription becomes valid. */
    @JvmStatic
    fun setSubscription(email: String, valid: Boolean, planId: String? = null, expires: Date? = null) = synchronized(lock) {
        val account = byEmail(email) ?: throw IllegalArgumentException("no account $email")
        account.subscription = JsonObject().apply {
            addProperty("valid", valid)
            if (valid) addProperty("provider", "test")
            planId?.let { addProperty("plan_id", it) }
            expires?.let { addProperty("expires", iso(it)) }
        }
    }

    /** Test hook: the only way the receipts of the account's store purchases are verified (each then becomes its subscription). */
    @JvmStatic
    fun verifyReceipts(email: String, verified: Boolean) = synchronized(lock) {
        (byEmail(email) ?: throw IllegalArgumentException("no account $email")).receiptsVerified = verified
    }

    /** Stores a voicemail message left for the account, as the telephony side would (its length in milliseconds, as the app reads it). */
    @JvmStatic
    fun leaveVoicemail(email: String, callerName: String, callerNumber: String?, seconds: Long): String = synchronized(lock) {
        val account = byEmail(email) ?: throw IllegalArgumentException("no account $email")
        val id = UUID.randomUUID().toString()
        account.voicemails[id] = JsonObject().apply {
            addProperty("id", id); addProperty("caller_name", callerName); addProperty("caller_number", callerNumber)
            addProperty("timestamp", iso(Date())); addProperty("is_new", true); addProperty("length", seconds * 1000)
            addProperty("playback_id", UUID.randomUUID().toString())
        }
        id
    }

    /** Test hook: a feature of the backend's "features_configuration" switched on or off. */
    @JvmStatic
    fun setFeature(name: String, enabled: Boolean) = synchronized(lock) {
        features.add(name, JsonObject().apply { addProperty("is_enabled", enabled) })
    }

    /** The expert's side of live remote tuning: one 'tune' event on the account's open rlt/sse stream. */
    @JvmStatic
    fun tune(email: String, id: String, message: JsonObject) = synchronized(lock) {
        tuningStreams.getValue(byEmail(email)!!.id).put("id: $id\nevent: tune\ndata: $message\n\n")
    }

    /** The expert ends the session: the account's rlt/sse stream closes. */
    @JvmStatic
    fun endTuning(email: String) = synchronized(lock) { tuningStreams.remove(byEmail(email)!!.id)!!.put("") }

    /** The SMS code last sent to the account's phone (what the user would read on the phone). */
    @JvmStatic
    fun verificationCode(email: String): String? = synchronized(lock) { byEmail(email)?.pendingCode }

    /** Test hook: the survey answers the account sent, by survey name. */
    @JvmStatic
    fun surveys(email: String): Map<String, JsonElement> = synchronized(lock) { byEmail(email)!!.surveys.toMap() }

    @JvmStatic
    fun main(args: Array<String>) {
        val url = start(args.firstOrNull()?.toInt() ?: 8089)
        val dir = File(System.getProperty("backend.standin.dir") ?: "target/backend-standin").absoluteFile
        println("Backend stand-in: $url")
        println("Clients in other JVMs trust it with -Djavax.net.ssl.trustStore=${File(dir, "truststore.p12")} " +
                "-Djavax.net.ssl.trustStorePassword=$STORE_PASS -Djavax.net.ssl.trustStoreType=PKCS12 -D$BASE_URL_PROPERTY=$url")
        Thread.currentThread().join()
    }

    // -------------------------------------------------------------------------------------- TLS

    private fun keyStore(dir: File): KeyStore {
        val file = File(dir, "standin.p12")
        if (!file.exists()) {
            dir.mkdirs()
            val keytool = File(System.getProperty("java.home"), "bin/keytool").path
            val p = ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1,dns:localhost",
                "-keystore", file.path, "-storetype", "PKCS12", "-storepass", STORE_PASS, "-keypass", STORE_PASS)
                .redirectErrorStream(true).start()
            val out = p.inputStream.readBytes()
            check(p.waitFor() == 0) { "keytool failed: " + String(out) }
        }
        return KeyStore.getInstance("PKCS12", "SUN").apply { file.inputStream().use { load(it, STORE_PASS.toCharArray()) } }
    }

    /** This JVM's trust store becomes the JDK's CA certificates plus the stand-in's certificate. */
    private fun trust(keyStore: KeyStore, dir: File) {
        val store = KeyStore.getInstance("PKCS12", "SUN").apply { load(null, null) }
        val cacerts = File(System.getProperty("java.home"), "lib/security/cacerts")
        if (cacerts.exists()) {
            val jdk = KeyStore.getInstance(KeyStore.getDefaultType()).apply { cacerts.inputStream().use { load(it, null) } }
            for (alias in jdk.aliases()) jdk.getCertificate(alias)?.let { store.setCertificateEntry(alias, it) }
        }
        store.setCertificateEntry("backend-stand-in", keyStore.getCertificate("standin"))
        val file = File(dir, "truststore.p12")
        file.outputStream().use { store.store(it, STORE_PASS.toCharArray()) }
        System.setProperty("javax.net.ssl.trustStore", file.path)
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASS)
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
    }

    // --------------------------------------------------------------------------------- dispatch

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            val segments = exchange.requestURI.rawPath.split("/").filter { it.isNotEmpty() }
                .map { URLDecoder.decode(it, "UTF-8") }
            val query = (exchange.requestURI.rawQuery ?: "").split("&").filter { it.contains("=") }.associate {
                URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
            }
            val bytes = exchange.requestBody.readBytes()
            val matching = routes.filter { matches(it.pattern, segments) }
            val route = matching.firstOrNull { it.method == exchange.requestMethod }
                ?: throw Failure(if (matching.isEmpty()) 404 else 405, if (matching.isEmpty()) "not found" else "method not allowed")
            val call = Call(exchange, segments.filterIndexed { i, _ -> route.pattern[i] == "*" }, query, bytes)
            synchronized(lock) {
                val bearer = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
                call.account = bearer?.let { tokens[it] }
                if (route.auth && call.account == null) throw Failure(401, "authentication credentials were not provided or are invalid")
                route.handler(call)
            }
        } catch (f: Failure) {
            Reply(f.status, error(f.status, f.message ?: ""))
        } catch (e: Exception) {
            Reply(500, error(500, e.toString()))
        }
        (reply.body as? LinkedBlockingQueue<*>)?.let { events ->
            // A server-sent-event stream: each event is written as it is queued, until "".
            exchange.responseHeaders.add("Content-Type", reply.type)
            exchange.sendResponseHeaders(reply.status, 0)
            exchange.responseBody.use { out ->
                generateSequence { events.take() as String }.takeWhile { it.isNotEmpty() }.forEach { out.write(it.toByteArray()); out.flush() }
            }
            return
        }
        val data: ByteArray? = when (val b = reply.body) {
            null -> null
            is ByteArray -> b
            is String -> b.toByteArray(Charsets.UTF_8)
            else -> gson.toJson(b as JsonElement).toByteArray(Charsets.UTF_8)
        }
        exchange.responseHeaders.add("Content-Type", if (reply.type.startsWith("application/json")) "application/json; charset=utf-8" else reply.type)
        if (reply.type.startsWith("application/json")) exchange.responseHeaders.add("Cache-Control", "no-store")
        reply.headers.forEach { (k, v) -> exchange.responseHeaders.add(k, v) }
        val head = exchange.requestMethod == "HEAD"
        exchange.sendResponseHeaders(reply.status, if (data == null || reply.status == 204 || head) -1 else if (reply.live) 0 else data.size.toLong())
        if (data != null && reply.status != 204 && !head) exchange.responseBody.use { it.write(data) } else exchange.close()
    }

    private fun matches(pattern: List<String>, segments: List<String>) =
        pattern.size == segments.size && pattern.indices.all { pattern[it] == "*" || pattern[it] == segments[it] }

    /** Registers a handler; [path] is relative to the server root, "*" matches one path segment. */
    private fun on(method: String, path: String, auth: Boolean = true, handler: (Call) -> Reply) {
        routes.add(Route(method, path.split("/").filter { it.isNotEmpty() }, auth, handler))
    }

    private fun api(method: String, path: String, auth: Boolean = true, handler: (Call) -> Reply) = on(method, "v0/$path", auth, handler)

    // ----------------------------------------------------------------------------------- routes

    private fun routes() {
        // Built-ins every user can read: the flat hearing profile and the passthrough DSP set.
        profiles[FLAT_PROFILE_ID] = JsonObject().apply {
            addProperty("id", FLAT_PROFILE_ID); addProperty("type", "FlatHearingProfile"); addProperty("name", "Flat")
        }
        dspParams[PASSTHROUGH_DSP_ID] = JsonObject().apply {
            addProperty("id", PASSTHROUGH_DSP_ID); addProperty("type", "GenericDspParameters"); addProperty("name", "Passthrough")
            addProperty("optimization_algorithm_id", "sc_passthrough"); addProperty("processing_algorithm_id", "fb_comp")
            addProperty("hearing_profile_id", FLAT_PROFILE_ID)
            add("parameters", JsonObject().apply { BANDS.indices.forEach { addProperty("gains-filterbank-freq${it + 1}", 0.0) }; addProperty("outputgain", 0.0) })
        }
        // Its stereo form on the flat profile (what streaming processing looks up for the default set).
        dspParams[PASSTHROUGH_STEREO_DSP_ID] = JsonObject().apply {
            addProperty("id", PASSTHROUGH_STEREO_DSP_ID); addProperty("type", "GenericDspParameters"); addProperty("name", "Passthrough")
            addProperty("optimization_algorithm_id", "sc_passthrough"); addProperty("processing_algorithm_id", "fb_comp_stereo")
            addProperty("hearing_profile_id", FLAT_PROFILE_ID)
            add("parameters", JsonObject().apply {
                listOf("left", "right").forEach { ch -> BANDS.indices.forEach { addProperty("${ch}channel-gain-$it-$ch-band-gain", 0.0) }; addProperty("${ch}channel-output-gain-$ch", 0.0) }
            })
        }
        // Accounts and sign-in
        api("POST", "users", auth = false) { c -> Reply(201, signUp(c.body)) }
        api("POST", "auth/login", auth = false) { c -> Reply(200, login(c.body)) }
        api("POST", "password_reset", auth = false) { c ->
            val account = byEmail(c.body.str("email") ?: fail(400, "email is required")) ?: fail(404, "no account with this email")
            outbox.add("mail to ${account.email}: password reset link"); Reply(204, null)
        }
        api("GET", "user") { c -> Reply(200, c.me.user) }
        api("PUT", "user") { c -> Reply(200, updateUser(c.me, c.body)) }
        api("POST", "user/password") { c ->
            val new = c.body.str("password") ?: c.body.str("new_password") ?: fail(400, "password is required")
            val current = c.body.str("current_password") ?: c.body.str("old_password")
            if (c.me.password != null && current != c.me.password) fail(400, "current password is incorrect")
            c.me.password = new; Reply(204, null)
        }
        api("POST", "user/phone_verification") { c -> verifyPhone(c.me, c.body); Reply(204, null) }
        api("POST", "user/facebook_link") { c ->
            val fb = c.body.str("fb_token") ?: fail(400, "fb_token is required")
            if (accounts.values.any { it.fbToken == fb && it !== c.me }) fail(409, "this facebook account is linked to another user")
            c.me.fbToken = fb; c.me.user.addProperty("facebook_id", facebookId(fb)); Reply(200, c.me.user)
        }
        // Meta infos and surveys
        api("GET", "user/meta_infos") { c -> Reply(200, JsonArray().apply { c.me.meta.forEach { (k, v) -> add(metaInfo(k, v)) } }) }
        api("PUT", "user/meta_infos/*") { c ->
            val name = c.args[0]
            val value = c.body["value"]
            if (value == null || value.isJsonNull) c.me.meta.remove(name) else c.me.meta[name] = value
            Reply(200, metaInfo(name, value ?: JsonNull.INSTANCE))
        }
        api("GET", "meta_infos") { c ->
            Reply(200, JsonArray().apply { globalMeta().forEach { (k, v) -> add(metaInfo(k, v)) }; c.me.meta.forEach { (k, v) -> add(metaInfo(k, v)) } })
        }
        api("GET", "meta_infos/*") { c ->
            val value = globalMeta()[c.args[0]] ?: c.me.meta[c.args[0]] ?: fail(404, "meta info not found")
            Reply(200, metaInfo(c.args[0], value))
        }
        api("PUT", "user/surveys/*") { c ->
            c.me.surveys[c.args[0]] = c.body["value"] ?: fail(400, "value is required")
            Reply(200, JsonObject().apply { addProperty("name", c.args[0]); add("value", c.body["value"]); addProperty("timestamp", iso(Date())) })
        }
        // Contacts and notifications
        api("POST", "user/contacts_bulk_import") { c ->
            emails(c.json).filter { !it.equals(c.me.email, true) }.forEach { c.me.contacts.add(it.lowercase()) }
            Reply(200, contactUsers(c.me))
        }
        api("GET", "users/*/contacts") { c -> if (c.args[0] != c.me.id) fail(403, "not allowed"); Reply(200, contactUsers(c.me)) }
        api("PUT", "user/email_notification_sends/*") { c -> outbox.add("mail to ${c.me.email}: ${c.args[0]}"); Reply(204, null) }
        api("POST", "push_notification_receipts") { c -> pushReceipts.add(c.body); Reply(204, null) }
        api("POST", "events", auth = false) { c ->
            // Signed as the app's event sender signs: X-SC-Client-Auth = Base64("app id:secret").
            val key = c.exchange.requestHeaders.getFirst("X-SC-Client-Auth")?.let { runCatching { String(Base64.getDecoder().decode(it), Charsets.UTF_8) }.getOrNull() }
            if (key == null || key.indexOf(':') <= 0 || key.substringAfter(':') != System.getProperty(APP_SECRET_PROPERTY, DEFAULT_APP_SECRET)) fail(401, "invalid client credentials")
            (c.json as? JsonArray)?.forEach { events.add(it) } ?: c.json?.let { events.add(it) }; Reply(204, null)
        }
        api("POST", "users/*/call_tuning") { c ->
            val target = accounts[c.args[0]] ?: fail(404, "user not found")
            target.tunings.add(c.body); Reply(204, null)
        }
        api("GET", "rlt/sse") { c -> Reply(200, LinkedBlockingQueue<String>().also { tuningStreams[c.me.id] = it }, "text/event-stream") }
        api("POST", "conferences") { c -> Reply(201, conference(c.me, c.body)) }
        // Devices
        api("GET", "user/devices") { c -> Reply(200, JsonArray().apply { devices.values.filter { it.str("user_id") == c.me.id }.forEach { add(it) } }) }
        api("POST", "user/devices") { c ->
            val id = UUID.randomUUID().toString()
            val device = c.body.deepCopy().apply { addProperty("id", id); addProperty("user_id", c.me.id) }
            devices[id] = device; Reply(201, device)
        }
        api("PUT", "devices/*") { c ->
            val device = owned(devices, c.args[0], c.me)
            c.body.entrySet().filter { it.key != "id" && it.key != "user_id" }.forEach { device.add(it.key, it.value) }
            Reply(200, device)
        }
        api("DELETE", "devices/*") { c -> owned(devices, c.args[0], c.me); devices.remove(c.args[0]); Reply(204, null) }
        // DSP parameter sets
        api("GET", "user/dsp_params") { c ->
            val embed = c.query["embed_is_default"] == "true"
            val compact = c.query["compact"] == "true"
            Reply(200, JsonArray().apply { dspParams.values.filter { it.str("user_id") == c.me.id }.forEach { add(dspView(c.me, it, embed, compact)) } })
        }
        api("GET", "user/dsp_params/default") { c -> Reply(200, dspView(c.me, dspParams[c.me.defaultDspId] ?: fail(404, "not found"))) }
        api("POST", "user/dsp_params") { c -> Reply(201, dspView(c.me, addDsp(c.me, c.body, c.body.str("hearing_profile_id")?.takeIf { it.isNotEmpty() }))) }
        api("GET", "dsp_params/*") { c -> Reply(200, dspView(c.me, visible(dspParams, c.args[0], c.me))) }
        api("PUT", "dsp_params/*") { c ->
            val set = owned(dspParams, c.args[0], c.me)
            c.body.entrySet().filter { it.key !in setOf("id", "user_id", "is_default") }.forEach { set.add(it.key, it.value) }
            c.body["is_default"]?.takeIf { it.isJsonPrimitive }?.let { setDefault(c.me, set.str("id")!!, it.asBoolean) }
            Reply(200, dspView(c.me, set))
        }
        api("DELETE", "dsp_params/*") { c ->
            owned(dspParams, c.args[0], c.me); dspParams.remove(c.args[0]); setDefault(c.me, c.args[0], false); Reply(204, null)
        }
        api("GET", "hearing_profiles/*/dsp_params") { c ->
            visible(profiles, c.args[0], c.me)
            Reply(200, JsonArray().apply { dspParams.values.filter { it.str("hearing_profile_id") == c.args[0] && visible(it, c.me) }.forEach { add(dspView(c.me, it)) } })
        }
        api("POST", "hearing_profiles/*/dsp_params") { c ->
            owned(profiles, c.args[0], c.me); Reply(201, dspView(c.me, addDsp(c.me, c.body, c.args[0])))
        }
        // Hearing profiles
        api("GET", "user/hearing_profiles") { c -> Reply(200, JsonArray().apply { profiles.values.filter { it.str("user_id") == c.me.id }.forEach { add(it) } }) }
        api("POST", "user/hearing_profiles") { c -> Reply(201, addProfile(c.me, c.body)) }
        api("POST", "users/*/hearing_profiles") { c -> if (c.args[0] != c.me.id) fail(403, "not allowed"); Reply(201, addProfile(c.me, c.body)) }
        api("GET", "hearing_profiles/*") { c -> Reply(200, visible(profiles, c.args[0], c.me)) }
        api("DELETE", "hearing_profiles/*") { c -> owned(profiles, c.args[0], c.me); profiles.remove(c.args[0]); Reply(204, null) }
        api("GET", "hearing_profiles/*/audiogram") { c ->
            val profile = visible(profiles, c.args[0], c.me)
            val left = profile["min_threshold_frequencies_left"] ?: fail(404, "this hearing profile has no audiogram")
            Reply(200, JsonObject().apply { add("points_left", left); add("points_right", profile["min_threshold_frequencies_right"] ?: JsonArray()) })
        }
        // Voicemail
        api("GET", "user/voicemail_messages") { c -> Reply(200, JsonArray().apply { c.me.voicemails.values.forEach { add(it) } }) }
        api("GET", "user/voicemail_messages/*") { c -> Reply(200, c.me.voicemails[c.args[0]] ?: fail(404, "voicemail message not found")) }
        api("PUT", "user/voicemail_messages/*") { c ->
            val message = c.me.voicemails[c.args[0]] ?: fail(404, "voicemail message not found")
            c.body["is_new"]?.let { message.add("is_new", it) }
            Reply(200, message)
        }
        api("DELETE", "user/voicemail_messages/*") { c -> c.me.voicemails.remove(c.args[0]) ?: fail(404, "voicemail message not found"); Reply(204, null) }
        api("GET", "user/voicemail_greeting") { c -> Reply(200, c.me.greeting ?: defaultGreeting()) }
        api("PUT", "user/voicemail_greeting") { c -> Reply(200, putGreeting(c)) }
        // Subscription: answers from stored state; a receipt is verified only for an account a test's verifyReceipts allowed
        api("GET", "user/subscription") { c ->
            if (c.query["type"] !in setOf("mobile", "dtp", "all")) fail(400, "unknown subscription type")
            Reply(200, c.me.subscription)
        }
        api("POST", "user/subscription") { c ->
            if (!c.me.receiptsVerified || c.body.str("receipt").isNullOrEmpty()) fail(400, "the purchase could not be verified")
            c.me.subscription = JsonObject().apply {
                addProperty("valid", true); c.body.str("provider")?.let { addProperty("provider", it) }; c.body.str("plan_id")?.let { addProperty("plan_id", it) }
            }
            Reply(201, c.me.subscription)
        }
        api("DELETE", "user/subscription") { c ->
            c.me.subscription = c.me.subscription.deepCopy().apply { addProperty("valid", false) }; Reply(200, c.me.subscription)
        }
        // Podcasts (catalogue held by StandInCatalogue), feeds and media served here too
        api("GET", "podcasts/genres") { _ -> Reply(200, StandInCatalogue.genres()) }
        api("GET", "podcasts/best_podcasts") { c -> StandInCatalogue.best(origin, c.query["page"]?.toIntOrNull(), c.query["genre_id"]?.toIntOrNull()) }
        api("GET", "podcasts/search") { c ->
            StandInCatalogue.search(origin, c.query["q"] ?: "", c.query["offset"]?.toIntOrNull(), c.query["genre_ids"])
        }
        api("GET", "podcasts/podcasts_batch_get") { c -> Reply(200, StandInCatalogue.batch(origin, c.query["ids"] ?: "")) }
        on("GET", "feeds/*", auth = false) { c -> StandInCatalogue.feed(origin, c.args[0].removeSuffix(".xml")) }
        on("GET", "media/*/*", auth = false) { c -> StandInCatalogue.media(c.args[0], c.args[1], c.exchange.requestHeaders.getFirst("Icy-MetaData") == "1") }
    }

    // --------------------------------------------------------------------------------- accounts

    private fun signUp(body: JsonObject): JsonObject {
        val email = body.str("email")?.trim() ?: fail(400, "email is required")
        if (!email.matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) fail(400, "enter a valid email address")
        val password = body.str("password")
        val fb = body.str("fb_token")
        if (password.isNullOrEmpty() && fb.isNullOrEmpty()) fail(400, "password is required")
        if (byEmail(email) != null) fail(409, "a user with this email already exists")
        val account = Account(UUID.randomUUID().toString(), email, password?.takeIf { it.isNotEmpty() })
        account.user.apply {
            addProperty("id", account.id)
            addProperty("first_name", body.str("first_name") ?: "")
            addProperty("last_name", body.str("last_name") ?: "")
            addProperty("email", email)
            addProperty("phone_verified", false)
            addProperty("default_dsp_params_id", PASSTHROUGH_DSP_ID)
            addProperty("hide_number", false)
        }
        fb?.let { account.fbToken = it; account.user.addProperty("facebook_id", facebookId(it)) }
        accounts[account.id] = account
        return account.user
    }

    private fun login(body: JsonObject): JsonObject {
        val fb = body.str("fb_token")
        val account = if (fb != null) accounts.values.firstOrNull { it.fbToken == fb }
        else byEmail(body.str("email") ?: "")?.takeIf { it.password != null && it.password == body.str("password") }
        account ?: fail(401, "invalid credentials")
        val token = token(20)
        tokens[token] = account
        return JsonObject().apply { addProperty("token", token); addProperty("sip_password", account.sipPassword); add("user", account.user) }
    }

    private fun updateUser(account: Account, body: JsonObject): JsonObject {
        body.str("email")?.trim()?.let { email ->
            if (!email.equals(account.email, true)) {
                if (byEmail(email) != null) fail(409, "a user with this email already exists")
                account.email = email; account.user.addProperty("email", email)
            }
        }
        for (key in listOf("first_name", "last_name")) body.str(key)?.let { account.user.addProperty(key, it) }
        body["hide_number"]?.takeIf { it.isJsonPrimitive }?.let { account.user.addProperty("hide_number", it.asBoolean) }
        body.str("default_dsp_params_id")?.takeIf { it != account.defaultDspId }?.let { visible(dspParams, it, account); setDefault(account, it, true) }
        if (body.has("phone")) {
            val phone = body.str("phone")
            if (phone != account.user.str("phone")) {
                if (phone == null) account.user.remove("phone") else account.user.addProperty("phone", phone)
                account.user.addProperty("phone_verified", false)
            }
        }
        return account.user
    }

    /** {"phone": …} sends a code by SMS; {"code": …} confirms it. */
    private fun verifyPhone(account: Account, body: JsonObject) {
        val code = body.str("code")
        if (code != null) {
            if (account.pendingCode == null) fail(400, "no verification code was requested")
            if (code.trim() != account.pendingCode) fail(400, "invalid verification code")
            account.user.addProperty("phone", account.pendingPhone)
            account.user.addProperty("phone_verified", true)
            account.pendingCode = null
            return
        }
        val phone = body.str("phone")?.replace(Regex("[\\s()-]"), "") ?: fail(400, "phone or code is required")
        if (!phone.matches(Regex("\\+?[0-9]{6,15}"))) fail(400, "invalid phone number")
        if (phone == account.user.str("phone") && account.user["phone_verified"].asBoolean) fail(409, "phone number is already verified")
        account.pendingPhone = phone
        account.pendingCode = (100000 + random.nextInt(900000)).toString()
        outbox.add("sms to $phone: ${account.pendingCode}")
    }

    private fun contactUsers(account: Account) = JsonArray().apply {
        account.contacts.mapNotNull { byEmail(it) }.forEach { other ->
            add(other.user.deepCopy().apply { if (get("hide_number")?.asBoolean == true) remove("phone") })
        }
    }

    /** Email addresses in a contacts import, whatever wrapper holds them (array, {"contacts": [...]}, …). */
    private fun emails(element: JsonElement?): List<String> = when {
        element == null || element.isJsonNull -> emptyList()
        element.isJsonArray -> element.asJsonArray.flatMap { emails(it) }
        element.isJsonObject -> element.asJsonObject.entrySet().flatMap { (k, v) ->
            if (v.isJsonPrimitive) (if (k.startsWith("email")) listOf(v.asString) else emptyList()) else emails(v)
        }
        element.isJsonPrimitive && element.asString.contains("@") -> listOf(element.asString)
        else -> emptyList()
    }

    private fun conference(account: Account, body: JsonObject): JsonObject {
        val id = UUID.randomUUID().toString()
        val participants = JsonArray()
        participants.add(JsonObject().apply { addProperty("id", account.id); addProperty("state", "joined"); addProperty("member_type", 0) })
        (body["participants"] as? JsonArray)?.forEach { p ->
            val url = (p as? JsonObject)?.str("url")
            val callee = accounts.values.firstOrNull { url != null && (it.user.str("phone") == url || it.email.equals(url, true) || it.id == url) }
            participants.add(JsonObject().apply {
                addProperty("id", callee?.id ?: UUID.randomUUID().toString()); url?.let { addProperty("url", it) }
                addProperty("state", "invited"); addProperty("member_type", 1)
            })
        }
        val info = JsonObject().apply {
            addProperty("id", id)
            body["name"]?.let { add("name", it) }
            body["type"]?.let { add("type", it) }
            add("participants", participants)
            add("token_info", JsonObject().apply {
                addProperty("token_sig", token(16)); addProperty("token_voice", token(16)); addProperty("token_sc", token(16))
                addProperty("internal_id", (++conferenceCounter).toString())
                addProperty("expired", iso(Date(System.currentTimeMillis() + 3_600_000)))
            })
        }
        conferences[id] = info
        return info
    }

    // ------------------------------------------------------------------- profiles and DSP sets

    private fun addProfile(account: Account, body: JsonObject): JsonObject {
        val id = UUID.randomUUID().toString()
        val profile = body.deepCopy().apply {
            addProperty("id", id); addProperty("user_id", account.id)
            if (!has("timestamp")) addProperty("timestamp", iso(Date()))
        }
        val left = points(profile["min_threshold_frequencies_left"])
        val right = points(profile["min_threshold_frequencies_right"])
        if (left.isNotEmpty() || right.isNotEmpty()) {
            // Hearing score per ear from the mean threshold; normal hearing = every threshold <= 25 dB.
            // An ear with no thresholds (a deaf ear) scores 0, with nothing to gain, and is not normal.
            val scoreLeft = score(left); val scoreRight = score(right)
            if (!profile.has("hearing_score")) profile.add("hearing_score", JsonObject().apply {
                addProperty("score_left", scoreLeft); addProperty("score_right", scoreRight)
                addProperty("potential_improvement_left", if (left.isEmpty()) 0.0 else (100 - scoreLeft) / 2.0)
                addProperty("potential_improvement_right", if (right.isEmpty()) 0.0 else (100 - scoreRight) / 2.0)
            })
            if (!profile.has("hearing_normal_left")) profile.addProperty("hearing_normal_left", left.isNotEmpty() && left.values.all { it <= 25.0 })
            if (!profile.has("hearing_normal_right")) profile.addProperty("hearing_normal_right", right.isNotEmpty() && right.values.all { it <= 25.0 })
            profiles[id] = profile
            // The fitting: a mono filter-bank set per profile, half-gain rule over the measured ears, and its
            // stereo counterpart (same name): one channel per ear from that ear's thresholds; a deaf ear's
            // channel, as in the mono set, from the measured ear.
            val measured = listOf(left, right).filter { it.isNotEmpty() }
            val gains = JsonObject()
            BANDS.forEachIndexed { i, f -> gains.addProperty("gains-filterbank-freq${i + 1}", measured.map { near(it, f) }.average() / 2.0) }
            gains.addProperty("outputgain", 0.0)
            val stereo = JsonObject()
            listOf("left" to left, "right" to right).forEach { (ch, ear) ->
                BANDS.forEachIndexed { i, f -> stereo.addProperty("${ch}channel-gain-$i-$ch-band-gain", (if (ear.isEmpty()) measured else listOf(ear)).map { near(it, f) }.average() / 2.0) }
                stereo.addProperty("${ch}channel-output-gain-$ch", 0.0)
            }
            listOf("fb_comp" to gains, "fb_comp_stereo" to stereo).forEach { (algorithm, parameters) ->
                addDsp(account, JsonObject().apply {
                    addProperty("type", "GenericDspParameters"); addProperty("name", profile.str("name") ?: "Fitting")
                    addProperty("optimization_algorithm_id", "sc_half_gain"); addProperty("processing_algorithm_id", algorithm)
                    addProperty("is_default", algorithm == "fb_comp"); add("parameters", parameters)
                }, id)
            }
        } else profiles[id] = profile
        return profile
    }

    private val BANDS = doubleArrayOf(250.0, 500.0, 750.0, 1000.0, 1500.0, 2000.0, 3000.0, 4000.0, 6000.0, 8000.0)

    private fun points(element: JsonElement?): Map<Double, Double> = (element as? JsonArray)?.mapNotNull {
        val p = it as? JsonObject ?: return@mapNotNull null
        val f = p["freq"]?.takeIf { it.isJsonPrimitive }?.asDouble ?: return@mapNotNull null
        f to (p["volume"]?.takeIf { it.isJsonPrimitive }?.asDouble ?: return@mapNotNull null)
    }?.toMap() ?: emptyMap()

    private fun score(points: Map<Double, Double>) = if (points.isEmpty()) 0.0 else (100.0 - points.values.average()).coerceIn(0.0, 100.0).let { Math.round(it).toDouble() }

    private fun near(points: Map<Double, Double>, f: Double) = points.minByOrNull { Math.abs(Math.log(it.key / f)) }?.value ?: 0.0

    private fun addDsp(account: Account, body: JsonObject, profileId: String?): JsonObject {
        profileId?.let { visible(profiles, it, account) }
        val id = UUID.randomUUID().toString()
        val set = body.deepCopy().apply {
            addProperty("id", id); addProperty("user_id", account.id); remove("is_default")
            if (profileId != null) addProperty("hearing_profile_id", profileId)
            if (!has("timestamp")) addProperty("timestamp", iso(Date()))
        }
        dspParams[id] = set
        if (body["is_default"]?.takeIf { it.isJsonPrimitive }?.asBoolean == true) setDefault(account, id, true)
        return set
    }

    /** The user's default set is the one user.default_dsp_params_id names (passthrough otherwise). */
    private fun setDefault(account: Account, id: String, isDefault: Boolean) {
        if (isDefault) account.user.addProperty("default_dsp_params_id", id)
        else if (account.defaultDspId == id) account.user.addProperty("default_dsp_params_id", PASSTHROUGH_DSP_ID)
    }

    private fun dspView(account: Account, set: JsonObject, embedDefault: Boolean = true, compact: Boolean = false) = set.deepCopy().apply {
        if (embedDefault) addProperty("is_default", set.str("id") == account.defaultDspId)
        if (compact) remove("parameters")
    }

    private fun visible(item: JsonObject, account: Account) =
        item.str("user_id") == account.id || item.str("id") == PASSTHROUGH_DSP_ID || item.str("id") == PASSTHROUGH_STEREO_DSP_ID || item.str("id") == FLAT_PROFILE_ID

    private fun visible(map: Map<String, JsonObject>, id: String, account: Account) =
        map[id]?.takeIf { visible(it, account) } ?: fail(404, "not found")

    private fun owned(map: Map<String, JsonObject>, id: String, account: Account) =
        map[id]?.takeIf { it.str("user_id") == account.id } ?: fail(404, "not found")

    // ---------------------------------------------------------------------------------- voicemail

    private fun defaultGreeting() = JsonObject().apply { addProperty("is_default", true); addProperty("length", 0) }

    private fun putGreeting(c: Call): JsonObject {
        val boundary = c.exchange.requestHeaders.getFirst("Content-Type")?.substringAfter("boundary=", "")?.trim('"')
        if (boundary.isNullOrEmpty()) fail(400, "multipart body expected")
        val parts = String(c.bytes, Charsets.ISO_8859_1).split("--$boundary").mapNotNull { part ->
            val head = part.substringBefore("\r\n\r\n", "")
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@mapNotNull null
            name to part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        }.toMap()
        if (String(parts["set_to_default"] ?: ByteArray(0)).trim() == "true") {
            c.me.greeting = null; c.me.greetingAudio = null
            return defaultGreeting()
        }
        val audio = parts["greeting"]?.takeIf { it.isNotEmpty() } ?: fail(400, "greeting audio is required")
        c.me.greetingAudio = audio
        c.me.greeting = JsonObject().apply {
            addProperty("is_default", false); addProperty("length", StandInCatalogue.wavMillis(audio))
            addProperty("playback_id", UUID.randomUUID().toString()); addProperty("timestamp", iso(Date()))
        }
        return c.me.greeting!!
    }

    // ------------------------------------------------------------------------------------ helpers

    /** Global meta infos. "features_configuration" overrides no feature flag unless a test set one: the build's values hold. */
    private fun globalMeta(): Map<String, JsonElement> =
        mapOf("streaming_sources" to StandInCatalogue.streamingSources(origin), "features_configuration" to features.deepCopy(),
            // The one carrier with forwarding codes (MMI codes that forward to the app's number, and cancel).
            "call_forwarding:Westel_us" to JsonObject().apply { addProperty("vcf", "$origin/westel.vcf"); addProperty("on", "*7212025550199"); addProperty("off", "*73") })

    private fun metaInfo(name: String, value: JsonElement) = JsonObject().apply { addProperty("name", name); add("value", value) }

    private fun byEmail(email: String) = accounts.values.firstOrNull { it.email.equals(email.trim(), true) }

    private fun facebookId(fbToken: String) = "fb" + Integer.toUnsignedString(fbToken.hashCode())

    private fun error(status: Int, message: String) = JsonObject().apply { addProperty("code", status); addProperty("message", message) }

    fun fail(status: Int, message: String): Nothing = throw Failure(status, message)

    fun iso(date: Date): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(date)

    private fun token(bytes: Int) = ByteArray(bytes).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    private fun JsonObject.str(key: String): String? = get(key)?.takeIf { it.isJsonPrimitive }?.asString
}
