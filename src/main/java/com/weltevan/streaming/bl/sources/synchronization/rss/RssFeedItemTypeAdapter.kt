/*
 * Reads and writes RssFeedItem for TikXml. fromXml consumes the item's own attributes, then walks
 * its children. A registered tag goes to a binder that fills one field and consumes the child's
 * content, after which fromXml closes the child. Anything else throws or is skipped, depending on
 * config.exceptionOnUnreadXml. The helpers readAttributes and skipContent apply that same
 * strict-or-lenient rule, so every binder leaves the reader just before its closing tag. toXml
 * writes the same tags back in a fixed order.
 */
package com.weltevan.streaming.bl.sources.synchronization.rss

import com.tickaroo.tikxml.TikXmlConfig
import com.tickaroo.tikxml.XmlReader
import com.tickaroo.tikxml.XmlWriter
import com.tickaroo.tikxml.typeadapter.ChildElementBinder
import com.tickaroo.tikxml.typeadapter.TypeAdapter
import java.io.IOException

// TikXml finds the adapter by this class name
class `RssFeedItem$$TypeAdapter`: TypeAdapter<RssFeedItem> {

    /**
     * Keyed by child tag name (with its namespace prefix, e.g. "itunes:duration"). Children not
     * registered here go through the unread-XML branch below.
     */
    private val childElementBinders: MutableMap<String, ChildElementBinder<RssFeedItem>> = HashMap()

    init {
        childElementBinders["title"] = propertyElement { item, text -> item.title = text }
        childElementBinders["itunes:summary"] = propertyElement { item, text -> item.summary = text }
        childElementBinders["itunes:duration"] = propertyElement { item, text -> item.duration = text }
        childElementBinders["pubDate"] = propertyElement { item, text -> item.date = text }
        // Episode text that is not an integer, such as "12a" or "3.0", throws
        // NumberFormatException out of parsing; surrounding whitespace is not trimmed first.
        childElementBinders["itunes:episode"] = propertyElement { item, text -> item.number = text.toInt() }

        childElementBinders["enclosure"] = object : ChildElementBinder<RssFeedItem> {
            @Throws(IOException::class)
            override fun fromXml(reader: XmlReader, config: TikXmlConfig, itemObject: RssFeedItem) {
                val enclosure = RssFeedItem.Enclosure()
                // Only url is kept. Any other attribute is skipped, or throws in strict mode
                // unless it is an xmlns declaration.
                readAttributes(reader, config) { name ->
                    if (name == "url") {
                        enclosure.url = reader.nextAttributeValue()
                        true
                    } else false
                }
                // Consumes any body of the enclosure so that the endElement in fromXml finds the
                // closing tag next.
                skipContent(reader, config)
                // This is set even without a url attribute, so streamURL can be non-null while its
                // url is null.
                itemObject.streamURL = enclosure
            }
        }

        childElementBinders["itunes:image"] = object : ChildElementBinder<RssFeedItem> {
            @Throws(IOException::class)
            override fun fromXml(reader: XmlReader, config: TikXmlConfig, itemObject: RssFeedItem) {
                val image = RssFeedItem.Image()
                readAttributes(reader, config) { name ->
                    if (name == "href") {
                        image.href = reader.nextAttributeValue()
                        true
                    } else false
                }
                skipContent(reader, config)
                // As with the enclosure, an image without href still yields a non-null Image
                // holding a null href.
                itemObject.imageURL = image
            }
        }
    }

    /**
     * An element whose text content is one property. An empty element sets nothing.
     */
    private fun propertyElement(set: (RssFeedItem, String) -> Unit) = object : ChildElementBinder<RssFeedItem> {
        @Throws(IOException::class)
        override fun fromXml(reader: XmlReader, config: TikXmlConfig, itemObject: RssFeedItem) {
            // A property element maps no attributes, so each one is skipped or, in strict mode,
            // rejected.
            readAttributes(reader, config) { false }
            if (reader.hasTextContent()) {
                set(itemObject, reader.nextTextContent())
            }
            // Anything after the text, such as a nested element, is skipped or rejected, which
            // leaves the reader at the closing tag.
            skipContent(reader, config)
        }
    }

    /**
     * Calls read for each attribute name; read returns false when it did not consume the value.
     */
    private fun readAttributes(reader: XmlReader, config: TikXmlConfig, read: (String) -> Boolean) {
        while (reader.hasAttribute()) {
            // The name must be read before the value. read either takes the value with
            // nextAttributeValue and returns true, or returns false and leaves the value for
            // skipAttributeValue below.
            val key: String = reader.nextAttributeName()
            if (read(key)) {
                continue
            }
            // Namespace declarations such as xmlns:itunes never count as unread, even in strict
            // mode.
            if (config.exceptionOnUnreadXml() && !key.startsWith("xmlns")) {
                throw IOException(
                    "Could not map the xml attribute with the name '" + key + "'" + " at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build()."
                )
            }
            // Every value that was not consumed must be skipped to reach the next attribute or the
            // element's content.
            reader.skipAttributeValue()
        }
    }

    /**
     * Reads child nodes of the current element until neither an element nor text remains; the
     * closing tag is left for the caller.
     */
    private fun skipContent(reader: XmlReader, config: TikXmlConfig) {
        while (true) {
            if (reader.hasElement()) {
                // beginElement and nextElementName are needed so the tag name can be reported
                // before the whole subtree is skipped.
                reader.beginElement()
                val elementName = reader.nextElementName()
                if (config.exceptionOnUnreadXml()) {
                    throw IOException(
                        "Could not map the xml element with the tag name <" + elementName + "> at path '" + reader.getPath() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build()."
                    )
                }
                reader.skipRemainingElement()
            } else if (reader.hasTextContent()) {
                if (config.exceptionOnUnreadXml()) {
                    throw IOException(
                        "Could not map the xml element's text content at path '" + reader.getPath() + " to java class. Have you annotated such a field in your java class to map the xml element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build()."
                    )
                }
                reader.skipTextContent()
            } else {
                break
            }
        }
    }

    override fun fromXml(reader: XmlReader, config: TikXmlConfig): RssFeedItem {
        val itemObject = RssFeedItem()
        // The <item> tag itself carries no mapped attributes.
        readAttributes(reader, config) { false }

        while (true) {
            if (reader.hasElement()) {
                reader.beginElement()
                val elementName = reader.nextElementName()
                // Keys must match the name exactly as read; an unregistered name, including one
                // with another prefix, falls to the branches below.
                val childElementBinder: ChildElementBinder<RssFeedItem>? = childElementBinders[elementName]
                if (childElementBinder != null) {
                    childElementBinder.fromXml(reader, config, itemObject)
                    // Binders stop before the child's closing tag, so it is closed here; a binder
                    // that consumed the tag would break this walk.
                    reader.endElement()
                } else if (config.exceptionOnUnreadXml()) {
                    throw IOException(
                        "Could not map the xml element with the tag name <" + elementName + "> at path '" + reader.getPath() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build()."
                    )
                } else {
                    // Drops the unknown element (guid, description, ...) together with its children.
                    reader.skipRemainingElement()
                }
            } else if (reader.hasTextContent()) {
                // Text directly inside <item>, outside any child element, throws in strict mode
                // and is skipped otherwise.
                if (config.exceptionOnUnreadXml()) {
                    throw IOException(
                        "Could not map the xml element's text content at path '" + reader.getPath() + " to java class. Have you annotated such a field in your java class to map the xml element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build()."
                    )
                } else {
                    reader.skipTextContent()
                }
            } else {
                // When neither an element nor text is left, the caller closes <item>.
                break
            }
        }
        return itemObject
    }

    override fun toXml(writer: XmlWriter, config: TikXmlConfig, itemObject: RssFeedItem?, tagName: String?) {
        if (itemObject == null) {
            return
        }

        // A null item writes nothing, not even an empty tag; tagName overrides the default <item>.
        writer.beginElement(tagName ?: "item")
        // Null fields are left out, so a round trip through fromXml keeps them null.
        itemObject.title?.let { writer.beginElement("title").textContent(it).endElement() }
        itemObject.summary?.let { writer.beginElement("itunes:summary").textContent(it).endElement() }
        itemObject.streamURL?.let { enclosure ->
            writer.beginElement("enclosure")
            enclosure.url?.let { writer.attribute("url", it) }
            writer.endElement()
        }
        itemObject.imageURL?.let { image ->
            writer.beginElement("itunes:image")
            image.href?.let { writer.attribute("href", it) }
            writer.endElement()
        }
        itemObject.duration?.let { writer.beginElement("itunes:duration").textContent(it).endElement() }
        itemObject.date?.let { writer.beginElement("pubDate").textContent(it).endElement() }
        // The number is always written, so an item parsed without <itunes:episode> gains one with
        // 0.
        writer.beginElement("itunes:episode").textContent(itemObject.number).endElement()
        writer.endElement()
    }
}
