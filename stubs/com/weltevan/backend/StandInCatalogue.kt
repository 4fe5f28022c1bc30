// Part of the hearing-service backend stand-in (BackendStandIn.kt): the small fixed podcast and
// radio catalogue it holds, with the RSS feeds, episode / stream audio (generated WAV tones) and
// artwork (solid-colour PNG placeholders) it serves itself on loopback.
package com.weltevan.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import javax.imageio.ImageIO

object StandInCatalogue {

    private class Genre(val id: Int, val name: String, val parentId: Int)
    private class Show(val id: String, val title: String, val description: String, val genreIds: List<Int>, val episodes: Int, val seconds: Int = EPISODE_SECONDS)
    private class Station(val id: String, val title: String, val short: String, val full: String)

    private const val PAGE = 4
    private const val EPISODE_SECONDS = 20
    private const val STREAM_SECONDS = 60
    private const val RATE = 16000
    private const val DAY = 86_400_000L
    private const val FIRST_EPISODE = 1_764_547_200_000L   // 2025-12-01 00:00 UTC, one episode a week after

    private val genres = listOf(
        Genre(1, "Health & Fitness", 0), Genre(2, "Science", 0), Genre(3, "News", 0),
        Genre(4, "Hearing & Audio", 1), Genre(5, "Music", 0))

    private val shows = listOf(
        Show("pod-hearing-today", "Hearing Today", "Weekly talks about <b>hearing health</b> and everyday listening.", listOf(1, 4), 3),
        Show("pod-sound-lab", "The Sound Lab", "How sound works, from the ear to the speaker.", listOf(2, 4), 3),
        Show("pod-morning-brief", "Morning Brief", "The news of the day in ten minutes.", listOf(3), 2),
        Show("pod-quiet-hour", "The Quiet Hour", "Calm conversations for a slower evening.", listOf(1), 2, 50),
        Show("pod-tone-deaf", "Tone Deaf", "Two friends who cannot sing review music anyway.", listOf(5), 3),
        Show("pod-lab-notes", "Lab Notes", "Short stories from research labs.", listOf(2), 2))

    private val stations = listOf(
        Station("radio-harbor-fm", "Harbor FM", "Easy listening", "Easy listening around the clock."),
        Station("radio-talk-one", "Talk One", "Talk radio", "Conversation and call-ins."),
        Station("radio-classic-wave", "Classic Wave", "Classical", "Orchestral and chamber music."))

    fun genres() = JsonArray().apply {
        genres.forEach { g -> add(JsonObject().apply { addProperty("id", g.id); addProperty("name", g.name); addProperty("parent_id", g.parentId) }) }
    }

    /** Best podcasts, optionally of one genre (with its sub-genres); pages of [PAGE], numbered from 1. */
    fun best(origin: String, page: Int?, genreId: Int?): BackendStandIn.Reply {
        val ids = genreId?.let { id -> genres.filter { it.id == id || it.parentId == id }.map { it.id } }
        val all = shows.filter { ids == null || it.genreIds.any { g -> g in ids } }
        val p = (page ?: 1).coerceAtLeast(1)
        val headers = mutableMapOf("x-pagination-total-count" to all.size.toString())
        if (p * PAGE < all.size) headers["x-pagination-next-page"] = (p + 1).toString()
        return BackendStandIn.Reply(200, podcasts(origin, all.drop((p - 1) * PAGE).take(PAGE)), headers = headers)
    }

    /** Title / description search, optionally within comma-separated genre ids; pages of [PAGE] by offset. */
    fun search(origin: String, q: String, offset: Int?, genreIds: String?): BackendStandIn.Reply {
        val ids = genreIds?.split(",")?.mapNotNull { it.trim().toIntOrNull() }?.takeIf { it.isNotEmpty() }
        val all = shows.filter { (it.title + " " + it.description).contains(q.trim(), true) && (ids == null || it.genreIds.any { g -> g in ids }) }
        val from = (offset ?: 0).coerceAtLeast(0)
        val headers = mutableMapOf("x-pagination-total-count" to all.size.toString())
        if (from + PAGE < all.size) headers["x-pagination-next-offset"] = (from + PAGE).toString()
        return BackendStandIn.Reply(200, podcasts(origin, all.drop(from).take(PAGE)), headers = headers)
    }

    fun batch(origin: String, ids: String) = podcasts(origin, ids.split(",").mapNotNull { id -> shows.firstOrNull { it.id == id.trim() } })

    private fun podcasts(origin: String, list: List<Show>) = JsonArray().apply {
        list.forEach { s ->
            add(JsonObject().apply {
                addProperty("id", s.id); addProperty("rss", "$origin/feeds/${s.id}.xml")
                add("genreIds", JsonArray().apply { s.genreIds.forEach { add(it) } })
                addProperty("title", s.title); addProperty("description", s.description)
                addProperty("last_episode_time_ms", FIRST_EPISODE + (s.episodes - 1) * 7 * DAY)
                addProperty("thumbnail", "$origin/media/art/${s.id}.png")
            })
        }
    }

    /** The global "streaming_sources" meta info: {"radio_stations": [...]}. */
    fun streamingSources(origin: String) = JsonObject().apply {
        add("radio_stations", JsonArray().apply {
            stations.forEach { r ->
                add(JsonObject().apply {
                    addProperty("id", r.id); addProperty("url", "$origin/media/radio/${r.id}.wav"); addProperty("title", r.title)
                    addProperty("short_description", r.short); addProperty("full_description", r.full)
                    addProperty("image_url", "$origin/media/art/${r.id}.png")
                })
            }
        })
    }

    fun feed(origin: String, id: String): BackendStandIn.Reply {
        val s = shows.firstOrNull { it.id == id } ?: BackendStandIn.fail(404, "feed not found")
        val date = SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH).apply { timeZone = TimeZone.getTimeZone("UTC") }
        val xml = StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
            .append("<rss version=\"2.0\" xmlns:itunes=\"http://www.itunes.com/dtds/podcast-1.0.dtd\"><channel>")
            .append("<title>${esc(s.title)}</title><description>${esc(s.description)}</description>")
            .append("<itunes:image href=\"$origin/media/art/${s.id}.png\"/>")
        for (n in s.episodes downTo 1) {
            val url = "$origin/media/${s.id}/$n.wav"
            xml.append("<item><title>${esc("${s.title} #$n")}</title>")
                .append("<itunes:summary>${esc("Episode $n of ${s.title}.")}</itunes:summary>")
                .append("<description>${esc("Episode $n of ${s.title}.")}</description>")
                .append("<enclosure url=\"$url\" length=\"${44 + s.seconds * RATE * 2}\" type=\"audio/wav\"/>")
                .append("<guid>$url</guid><pubDate>${date.format(FIRST_EPISODE + (n - 1) * 7 * DAY)}</pubDate>")
                .append("<itunes:duration>0:${s.seconds}</itunes:duration><itunes:episode>$n</itunes:episode>")
                .append("<itunes:image href=\"$origin/media/art/${s.id}.png\"/></item>")
        }
        xml.append("</channel></rss>")
        return BackendStandIn.Reply(200, xml.toString(), "application/rss+xml; charset=utf-8")
    }

    /** media/art/{id}.png, media/radio/{station}.wav, media/{podcast}/{episode}.wav */
    fun media(folder: String, file: String): BackendStandIn.Reply {
        val name = file.substringBeforeLast(".")
        return when {
            folder == "art" && (shows.any { it.id == name } || stations.any { it.id == name }) ->
                BackendStandIn.Reply(200, png(name), "image/png")
            folder == "radio" && stations.any { it.id == name } -> BackendStandIn.Reply(200, wav(name, STREAM_SECONDS), "audio/wav")
            shows.firstOrNull { it.id == folder }?.let { s -> name.toIntOrNull()?.let { it in 1..s.episodes } } == true ->
                BackendStandIn.Reply(200, wav("$folder/$name", shows.first { it.id == folder }.seconds), "audio/wav")
            else -> BackendStandIn.fail(404, "not found")
        }
    }

    /** Seconds of audio in a PCM WAV file (0 when it is not one). */
    fun wavSeconds(data: ByteArray): Long {
        if (data.size < 44 || String(data, 0, 4, Charsets.US_ASCII) != "RIFF") return 0
        val b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN)
        val byteRate = b.getInt(28)
        return if (byteRate > 0) (data.size - 44L) / byteRate else 0
    }

    /** Mono 16-bit tone whose pitch follows the name, fading in and out every second. */
    private fun wav(name: String, seconds: Int): ByteArray {
        val samples = seconds * RATE
        val pitch = 220.0 + Math.floorMod(name.hashCode(), 440)
        val b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
        b.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVEfmt ".toByteArray()).putInt(16)
            .putShort(1).putShort(1).putInt(RATE).putInt(RATE * 2).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(samples * 2)
        for (i in 0 until samples) {
            val envelope = Math.sin(Math.PI * (i % RATE) / RATE)
            b.putShort((Math.sin(2 * Math.PI * pitch * i / RATE) * envelope * 8000).toInt().toShort())
        }
        return b.array()
    }

    private fun png(name: String): ByteArray {
        val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = Color.getHSBColor(Math.floorMod(name.hashCode(), 360) / 360f, 0.45f, 0.75f)
        g.fillRect(0, 0, 64, 64)
        g.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    private fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
}
