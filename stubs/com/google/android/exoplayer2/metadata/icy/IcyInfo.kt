// Stand-in for ExoPlayer 2.10's com.google.android.exoplayer2.metadata.icy.IcyInfo: the
// StreamTitle and StreamUrl of a SHOUTcast/Icecast (ICY) metadata block.
package com.google.android.exoplayer2.metadata.icy

import com.google.android.exoplayer2.metadata.Metadata

class IcyInfo(
        @JvmField val title: String?,
        @JvmField val url: String?
) : Metadata.Entry {

    override fun toString(): String = "ICY: title=\"$title\", url=\"$url\""

    companion object {
        private val FIELD = Regex("(\\w+)='(.*?)';", RegexOption.DOT_MATCHES_ALL)

        /** Parses a block such as `StreamTitle='Song - Band';StreamUrl='';`. */
        @JvmStatic
        fun parse(block: String): IcyInfo {
            var title: String? = null
            var url: String? = null
            for (match in FIELD.findAll(block)) {
                when (match.groupValues[1]) {
                    "StreamTitle" -> title = match.groupValues[2]
                    "StreamUrl" -> url = match.groupValues[2]
                }
            }
            return IcyInfo(title, url)
        }
    }
}
