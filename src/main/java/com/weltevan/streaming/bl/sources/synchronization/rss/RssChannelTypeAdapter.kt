/*
 * TikXml type adapter for RssChannel. fromXml skips the channel's attributes, then walks its child
 * nodes. Each item element goes through the RssFeedItem adapter into items, and everything else is
 * skipped or rejected according to exceptionOnUnreadXml. toXml writes the channel back with one
 * item element per entry.
 */
package com.weltevan.streaming.bl.sources.synchronization.rss

import com.tickaroo.tikxml.TikXmlConfig
import com.tickaroo.tikxml.XmlReader
import com.tickaroo.tikxml.XmlWriter
import com.tickaroo.tikxml.typeadapter.ChildElementBinder
import com.tickaroo.tikxml.typeadapter.TypeAdapter
import java.io.IOException

// TikXml finds the adapter by this class name
class `RssChannel$$TypeAdapter`: TypeAdapter<RssChannel> {

    /**
     * Maps child tag names to binders; only item is registered, so every other child counts as
     * unread.
     */
    private val childElementBinders: MutableMap<String, ChildElementBinder<RssChannel>> = HashMap()

    init {
        childElementBinders["item"] = object : ChildElementBinder<RssChannel> {
            @Throws(IOException::class)
            override fun fromXml(
                reader: XmlReader,
                config: TikXmlConfig,
                channelObject: RssChannel
            ) {
                // Creates the list lazily, so a channel without items keeps items null, which the
                // parser turns into an empty list.
                if (channelObject.items == null) {
                    channelObject.items = ArrayList()
                }
                val element = config.getTypeAdapter(RssFeedItem::class.java).fromXml(reader, config)
                // The cast relies on the ArrayList created above.
                @Suppress("UNCHECKED_CAST")
                (channelObject.items as MutableList<RssFeedItem>).add(element as RssFeedItem)
            }
        }

    }

    override fun fromXml(reader: XmlReader, config: TikXmlConfig): RssChannel {
        val channelObject = RssChannel()
        // xmlns attributes are skipped even in strict mode, since they declare namespaces rather
        // than data.
        while (reader.hasAttribute()) {
            val key: String = reader.nextAttributeName()
            if (config.exceptionOnUnreadXml() && !key.startsWith("xmlns")) {
                throw IOException(
                    "Could not map the xml attribute with the name '" + key + "'" + " at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build()."
                )
            }
            reader.skipAttributeValue()
        }

        // Loops until the reader has neither a child element nor text left, which marks the end of
        // the channel's content.
        while (true) {
            if (reader.hasElement()) {
                // begin element retrieves the opening tag which makes sure that element.getName()
                // does not return null
                reader.beginElement()
                val elementName = reader.nextElementName()
                val childElementBinder: ChildElementBinder<RssChannel>? = childElementBinders[elementName]
                if (childElementBinder != null) {
                    childElementBinder.fromXml(reader, config, channelObject)
                    reader.endElement() // consumes the closing tag of the child element
                } else if (config.exceptionOnUnreadXml()) {
                    throw IOException(
                        "Could not map the xml element with the tag name <" + elementName + "> at path '" + reader.getPath() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build()."
                    )
                } else {
                    // In lenient mode, as PodcastRssParserImpl configures it, unknown children
                    // such as title or description are skipped whole.
                    reader.skipRemainingElement()
                }
            } else if (reader.hasTextContent()) {
                if (config.exceptionOnUnreadXml()) {
                    throw IOException(
                        "Could not map the xml element's text content at path '" + reader.getPath() + " to java class. Have you annotated such a field in your java class to map the xml element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build()."
                    )
                } else {
                    // Whitespace or stray text between children is skipped in lenient mode.
                    reader.skipTextContent()
                }
            } else {
                break
            }
        }
        return channelObject
    }

    override fun toXml(writer: XmlWriter, config: TikXmlConfig, channelObject: RssChannel?, tagName: String?) {
        // A null channel writes nothing, not even an empty element.
        if (channelObject == null) {
            return
        }

        // Falls back to the channel tag when the caller gives no name.
        if (tagName == null) {
            writer.beginElement("channel")
        } else {
            writer.beginElement(tagName)
        }

        @Suppress("IfThenToElvis")
        if (channelObject.items != null) {
            val items = channelObject.items!!
            var i = 0
            val size = items.size
            // Each entry is written as an item element, which is the tag fromXml binds when
            // reading.
            while (i < size) {
                val element = items[i]
                config.getTypeAdapter(RssFeedItem::class.java).toXml(
                    writer,
                    config,
                    element,
                    "item"
                )
                i++
            }

        }

        writer.endElement()
    }
}
