/*
 * Reads and writes the <rss> root for TikXml. fromXml skips the root's attributes, then walks its
 * children. <channel> is handed to RssChannel's adapter from the config, and everything else is
 * skipped or rejected by the same strict rule as the item adapter. toXml writes version 2.0 and
 * the channel, if there is one, under the given tag or rss.
 */
package com.weltevan.streaming.bl.sources.synchronization.rss

import com.tickaroo.tikxml.TikXmlConfig
import com.tickaroo.tikxml.XmlReader
import com.tickaroo.tikxml.XmlWriter
import com.tickaroo.tikxml.typeadapter.ChildElementBinder
import com.tickaroo.tikxml.typeadapter.TypeAdapter
import java.io.IOException

// TikXml finds the adapter by this class name
class `RssFeed$$TypeAdapter`: TypeAdapter<RssFeed> {

    /**
     * Only channel is registered, so every other child of the root goes to the unread-XML branch.
     */
    private val childElementBinders: MutableMap<String, ChildElementBinder<RssFeed>> = HashMap()

    init {
        childElementBinders["channel"] = object : ChildElementBinder<RssFeed> {
            @Throws(IOException::class)
            override fun fromXml(reader: XmlReader, config: TikXmlConfig, feedObject: RssFeed) {
                // The channel adapter must stop before </channel>, because fromXml calls
                // endElement right after it.
                feedObject.channel = config.getTypeAdapter(RssChannel::class.java).fromXml(reader, config)
            }
        }
    }

    override fun fromXml(reader: XmlReader, config: TikXmlConfig): RssFeed {
        val feedObject = RssFeed()
        // <rss version="2.0" xmlns:itunes="..."> carries nothing that is mapped
        while (reader.hasAttribute()) {
            val key: String = reader.nextAttributeName()
            // Namespace declarations and version never throw; any other root attribute throws in
            // strict mode. Every value is skipped either way.
            if (config.exceptionOnUnreadXml() && !key.startsWith("xmlns") && key != "version") {
                throw IOException(
                    "Could not map the xml attribute with the name '" + key + "'" + " at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build()."
                )
            }
            reader.skipAttributeValue()
        }

        while (true) {
            if (reader.hasElement()) {
                reader.beginElement()
                val elementName = reader.nextElementName()
                val childElementBinder: ChildElementBinder<RssFeed>? = childElementBinders[elementName]
                if (childElementBinder != null) {
                    // If the root holds two channels, the later one replaces the earlier.
                    childElementBinder.fromXml(reader, config, feedObject)
                    reader.endElement()
                } else if (config.exceptionOnUnreadXml()) {
                    throw IOException(
                        "Could not map the xml element with the tag name <" + elementName + "> at path '" + reader.getPath() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build()."
                    )
                } else {
                    reader.skipRemainingElement()
                }
            } else if (reader.hasTextContent()) {
                if (config.exceptionOnUnreadXml()) {
                    throw IOException(
                        "Could not map the xml element's text content at path '" + reader.getPath() + " to java class. Have you annotated such a field in your java class to map the xml element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build()."
                    )
                } else {
                    reader.skipTextContent()
                }
            } else {
                // The root's closing tag is left for the caller.
                break
            }
        }
        return feedObject
    }

    override fun toXml(writer: XmlWriter, config: TikXmlConfig, feedObject: RssFeed?, tagName: String?) {
        if (feedObject == null) {
            return
        }

        writer.beginElement(tagName ?: "rss")
        // The version written is fixed rather than the one read, since fromXml keeps no
        // attributes.
        writer.attribute("version", "2.0")
        feedObject.channel?.let {
            // A null channel produces an empty root that carries only version.
            config.getTypeAdapter(RssChannel::class.java).toXml(writer, config, it, "channel")
        }
        writer.endElement()
    }
}
