/*
 * TikXml mapping for an RSS channel, where only its item elements are kept.
 */
package com.weltevan.streaming.bl.sources.synchronization.rss

import com.tickaroo.tikxml.annotation.Element
import com.tickaroo.tikxml.annotation.Xml

@Xml(name = "channel")
class RssChannel {

    @Element(name = "item")
    var items: List<RssFeedItem>? = null

}
