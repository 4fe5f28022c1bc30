/*
 * A plain holder for one RSS item, filled and written by its TikXml type adapter. Every text field
 * stays null when its element is absent. The enclosure and the image are nested objects that hold
 * only their URL attribute.
 */
package com.weltevan.streaming.bl.sources.synchronization.rss

import com.tickaroo.tikxml.annotation.Attribute
import com.tickaroo.tikxml.annotation.Element
import com.tickaroo.tikxml.annotation.PropertyElement
import com.tickaroo.tikxml.annotation.Xml

/**
 * One podcast episode of a feed: the <item> children StreamingSourcesConverter reads.
 */
@Xml(name = "item")
class RssFeedItem {

    @PropertyElement(name = "title")
    var title: String? = null

    @PropertyElement(name = "itunes:summary")
    var summary: String? = null

    // <enclosure url="..."/>: the episode's audio
    @Element(name = "enclosure")
    var streamURL: Enclosure? = null

    // <itunes:image href="..."/>
    @Element(name = "itunes:image")
    var imageURL: Image? = null

    // Seconds, or colon-separated with the seconds last
    @PropertyElement(name = "itunes:duration")
    var duration: String? = null

    // RFC 822 date, e.g. "Wed, 1 Jan 2020 10:00:00 +0000"
    @PropertyElement(name = "pubDate")
    var date: String? = null

    // 0 when the feed gives no episode number
    @PropertyElement(name = "itunes:episode")
    var number: Int = 0

    /**
     * Only the url attribute is read; any other attribute on <enclosure> is skipped, or rejected
     * in strict mode.
     */
    @Xml(name = "enclosure")
    class Enclosure {
        @Attribute(name = "url")
        var url: String? = null
    }

    @Xml(name = "itunes:image")
    class Image {
        @Attribute(name = "href")
        var href: String? = null
    }
}
