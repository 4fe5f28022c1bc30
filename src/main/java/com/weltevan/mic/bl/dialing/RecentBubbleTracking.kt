/*
 * Builds an analytics event for a tap on one of the dialing bubbles, mapping each Event value to a
 * fixed name string exposed as the TrackableEvent name, with no parameters attached.
 */
package com.weltevan.mic.bl.dialing

import com.weltevan.toolbox.hpsclient.tracking.TrackableEvent

class RecentBubbleTracking(event: Event) : TrackableEvent() {
  enum class Event {
    TAPPED_EXPERTS_BUBBLE,
    TAPPED_TEST_PHRASES_TAPPED,
    TAPPED_RECENT_BUBBLE,
    TAPPED_EMPTY_BUBBLE,
    TAPPED_SUGGESTION_BUBBLE
  }

  /**
   * The when covers every Event, so no fallback name is needed.
   */
  override var name: String = when (event) {
    Event.TAPPED_EXPERTS_BUBBLE -> "ExpertsBubbleTapped"
    Event.TAPPED_TEST_PHRASES_TAPPED -> "TestPhrasesBubbleTapped"
    Event.TAPPED_RECENT_BUBBLE -> "RecentBubbleTapped"
    Event.TAPPED_EMPTY_BUBBLE -> "RecentBubbleEmptyTapped"
    Event.TAPPED_SUGGESTION_BUBBLE -> "SuggestionBubbleTapped"
  }

  override var parameters: Map<String, Any>? = null
}
