/*
 * Groups a timeline's previous, current and next window indices with the current window itself.
 */
package com.devbrackets.android.exomedia.core.exoplayer

import com.google.android.exoplayer2.Timeline

@Suppress("PROTECTED_CALL_FROM_PUBLIC_INLINE")
@PublishedApi
internal data class WindowInfo(
    val previousWindowIndex: Int,
    val currentWindowIndex: Int,
    val nextWindowIndex: Int,
    val currentWindow: Timeline.Window
)
