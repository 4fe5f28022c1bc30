/*
 * This is the object the RssFeed type adapter fills; a feed without <channel> leaves channel null.
 */
package com.weltevan.streaming.bl.sources.synchronization.rss

import com.tickaroo.tikxml.annotation.Element
import com.tickaroo.tikxml.annotation.Xml

/**
 * The <rss> root; only its <channel> is mapped.
 */
@Xml(name = "rss")
class RssFeed {

    @Element(name = "channel")
    var channel: RssChannel? = null

}
