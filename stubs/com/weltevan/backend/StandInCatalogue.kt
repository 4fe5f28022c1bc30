// Part of the hearing-service backend stand-in (BackendStandIn.kt): the small fixed podcast and
// radio catalogue it holds, with the RSS feeds, episode / stream audio (generated WAV tones) and
// artwork (solid-colour PNG placeholders) it serves itself on loopback. A radio stream asked for
// with "Icy-MetaData: 1" is sent live with ICY metadata: every ICY_METAINT bytes a block with the
// title ("Title - Artist") of the track playing there, when it changes.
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
    private class Station(val id: String, val title: String, val short: String, val full: String, val tracks: List<String>)

    private const val BEST_PAGE = 4
    private const val SEARCH_PAGE = 10
    private const val EPISODE_SECONDS = 20
    private const val STREAM_SECONDS = 60
    private const val TRACK_SECONDS = 20
    private const val ICY_METAINT = 16000
    private const val RATE = 16000
    private const val DAY = 86_400_000L
    private const val FIRST_EPISODE = 1_764_547_200_000L   // 2025-12-01 00:00 UTC, one episode a week after

    // Under the root genre "Podcasts", whose children the app lists; ids ascend from parent to child
    // (the app imports genres in id order, linking each to a parent imported before it).
    private val genres = listOf(
        Genre(1, "Podcasts", 0), Genre(2, "Health & Fitness", 1), Genre(3, "Science", 1), Genre(4, "News", 1),
        Genre(5, "Hearing & Audio", 2), Genre(6, "Music", 1))

    private val shows = listOf(
        Show("pod-hearing-today", "Hearing Today", "Weekly talks about <b>hearing health</b> and everyday listening.", listOf(2, 5), 3),
        Show("pod-sound-lab", "The Sound Lab", "How sound works, from the ear to the speaker.", listOf(3, 5), 3),
        Show("pod-morning-brief", "Morning Brief", "The news of the day in ten minutes.", listOf(4), 2),
        Show("pod-quiet-hour", "The Quiet Hour", "Calm conversations for a slower evening.", listOf(2), 2, 50),
        Show("pod-tone-deaf", "Tone Deaf", "Two friends who cannot sing review music anyway.", listOf(6), 3),
        Show("pod-lab-notes", "Lab Notes", "Short stories from research labs.", listOf(3), 2),
        // Story shows: "stories" finds more than a page of them.
        Show("pod-night-stories", "Night Stories", "Calm stories read aloud at bedtime.", listOf(2), 2),
        Show("pod-city-voices", "City Voices", "Stories of the people who keep a city running.", listOf(4), 2),
        Show("pod-field-notes", "Field Notes", "Stories from scientists who work outdoors.", listOf(3), 2),
        Show("pod-small-wins", "Small Wins", "Stories of everyday health goals reached.", listOf(2), 2),
        Show("pod-kitchen-table", "Kitchen Table", "Family stories told over dinner.", listOf(4), 2),
        Show("pod-first-jobs", "First Jobs", "Stories of the first job people ever had.", listOf(4), 2),
        Show("pod-long-walks", "Long Walks", "Country walks and the stories met on the way.", listOf(2), 2),
        Show("pod-the-archive", "The Archive", "Old news stories, looked at again.", listOf(4), 2),
        Show("pod-star-gazers", "Star Gazers", "Stories of the night sky and those who watch it.", listOf(3), 2),
        Show("pod-song-stories", "Song Stories", "The stories behind well-loved songs.", listOf(6), 2),
        Show("pod-after-school", "After School", "Stories for children from six to ten.", listOf(6), 2))

    private val stations = listOf(
        Station("radio-harbor-fm", "Harbor FM", "Easy listening", "Easy listening around the clock.",
            listOf("Morning Tide - The Quay Band", "Slow Current - Mira Holt", "Lanterns - The Quay Band")),
        Station("radio-talk-one", "Talk One", "Talk radio", "Conversation and call-ins.",
            listOf("Open Lines - Dana Reyes", "Town Hall Hour - Sam Ortiz", "Late Questions - Dana Reyes")),
        Station("radio-classic-wave", "Classic Wave", "Classical", "Orchestral and chamber music.",
            listOf("Air in G - Coast Chamber Orchestra", "Spring Sonata - Lena Brook", "Evening Nocturne - Paul Aster")))

    fun genres() = JsonArray().apply {
        genres.forEach { g -> add(JsonObject().apply { addProperty("id", g.id); addProperty("name", g.name); addProperty("parent_id", g.parentId) }) }
    }

    /** Best podcasts, optionally of one genre (with its sub-genres); pages of [BEST_PAGE], numbered from 1. */
    fun best(origin: String, page: Int?, genreId: Int?): BackendStandIn.Reply {
        val ids = genreId?.let { id -> genres.filter { it.id == id || it.parentId == id }.map { it.id } }
        val all = shows.filter { ids == null || it.genreIds.any { g -> g in ids } }
        val p = (page ?: 1).coerceAtLeast(1)
        val headers = mutableMapOf("x-pagination-total-count" to all.size.toString())
        if (p * BEST_PAGE < all.size) headers["x-pagination-next-page"] = (p + 1).toString()
        return BackendStandIn.Reply(200, podcasts(origin, all.drop((p - 1) * BEST_PAGE).take(BEST_PAGE)), headers = headers)
    }

    /** Title / description search, optionally within comma-separated genre ids; pages of [SEARCH_PAGE] by offset. */
    fun search(origin: String, q: String, offset: Int?, genreIds: String?): BackendStandIn.Reply {
        val ids = genreIds?.split(",")?.mapNotNull { it.trim().toIntOrNull() }?.takeIf { it.isNotEmpty() }
        val all = shows.filter { (it.title + " " + it.description).contains(q.trim(), true) && (ids == null || it.genreIds.any { g -> g in ids }) }
        val from = (offset ?: 0).coerceAtLeast(0)
        val headers = mutableMapOf("x-pagination-total-count" to all.size.toString())
        if (from + SEARCH_PAGE < all.size) headers["x-pagination-next-offset"] = (from + SEARCH_PAGE).toString()
        return BackendStandIn.Reply(200, podcasts(origin, all.drop(from).take(SEARCH_PAGE)), headers = headers)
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

    /** media/art/{id}.png, media/radio/{station}.wav (with ICY titles when [icy] is asked), media/{podcast}/{episode}.wav */
    fun media(folder: String, file: String, icy: Boolean): BackendStandIn.Reply {
        val name = file.substringBeforeLast(".")
        return when {
            folder == "art" && (shows.any { it.id == name } || stations.any { it.id == name }) ->
                BackendStandIn.Reply(200, png(name), "image/png")
            folder == "radio" && stations.any { it.id == name } -> if (icy)
                BackendStandIn.Reply(200, withIcyTitles(wav(name, STREAM_SECONDS), stations.first { it.id == name }.tracks), "audio/wav",
                    mapOf("icy-metaint" to ICY_METAINT.toString()), live = true)
            else BackendStandIn.Reply(200, wav(name, STREAM_SECONDS), "audio/wav")
            shows.firstOrNull { it.id == folder }?.let { s -> name.toIntOrNull()?.let { it in 1..s.episodes } } == true ->
                BackendStandIn.Reply(200, wav("$folder/$name", shows.first { it.id == folder }.seconds), "audio/wav")
            else -> BackendStandIn.fail(404, "not found")
        }
    }

    /** Milliseconds of audio in a PCM WAV file (0 when it is not one). */
    fun wavMillis(data: ByteArray): Long {
        if (data.size < 44 || String(data, 0, 4, Charsets.US_ASCII) != "RIFF") return 0
        val b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN)
        val byteRate = b.getInt(28)
        return if (byteRate > 0) (data.size - 44L) * 1000 / byteRate else 0
    }

    /**
     * [audio] with an ICY metadata block after every [ICY_METAINT] bytes: a length byte (in 16-byte
     * units), then StreamTitle='…'; padded with zeros, for the track playing there ([TRACK_SECONDS]
     * each, in turn) when it changes, else an empty block.
     */
    private fun withIcyTitles(audio: ByteArray, tracks: List<String>): ByteArray {
        val out = ByteArrayOutputStream()
        var sent: String? = null
        var at = 0
        while (at < audio.size) {
            val n = Math.min(ICY_METAINT, audio.size - at)
            out.write(audio, at, n)
            at += n
            if (n < ICY_METAINT) break
            val title = tracks[at / (RATE * 2 * TRACK_SECONDS) % tracks.size]
            if (title == sent) { out.write(0); continue }
            val text = "StreamTitle='$title';".toByteArray(Charsets.UTF_8)
            val blocks = (text.size + 15) / 16
            out.write(blocks); out.write(text); out.write(ByteArray(blocks * 16 - text.size))
            sent = title
        }
        return out.toByteArray()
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
