/*
 * Builds a fixed tree of feedback menu entries with four roots: request content, request feature,
 * report a problem and rate the app. Inner nodes are expandable items holding child lists, and
 * leaves are endpoint items that each carry a lambda turning user input (names, text, a rating or
 * nothing) into a Feedback value. The tree is built once per FeedbackModel instance from random
 * UUIDs, so item ids differ between instances and between runs. A consumer walks from a RootItem
 * through childItems down to an endpoint and calls its feedbackGenerator.
 */
package com.weltevan.streaming.modules.feedback

import com.weltevan.streaming.R
import com.weltevan.streaming.bl.feedback.Feedback
import com.weltevan.streaming.bl.feedback.Rating
import com.weltevan.streaming.bl.feedback.ReportProblemType
import com.weltevan.streaming.bl.feedback.RequestContentType
import java.util.UUID

/**
 * Each instance owns its own tree, and isExpanded flags on its nodes are mutable, so expansion
 * state is not shared between two FeedbackModel instances.
 */
class FeedbackModel {

    /**
     * Depth of a node in the tree. In the built model each child is one level below its parent:
     * roots are ONE and the deepest leaves, the free text entries under a third-level "Other", are
     * FOUR.
     */
    enum class Level {
        ONE, TWO, THREE, FOUR
    }

    /**
     * Base node with a random UUID id, a display title and its depth. Titles are not unique
     * ("Other" appears at several places), so the id is what tells nodes apart.
     */
    open class Item(
            val id: String,
            val title: String,
            val level: Level
    )

    /**
     * Node whose children are shown or hidden. isExpanded is a var so it can be toggled in place
     * on the shared tree; childItems is read-only through this type.
     */
    open class ExpandableItem(
            id: String,
            title: String,
            level: Level,
            var isExpanded: Boolean,
            val childItems: List<Item>
    ) : Item(id, title, level)

    /**
     * Leaf marker: subclasses have no children and instead hold a feedbackGenerator whose
     * parameters match the input that leaf collects.
     */
    abstract class EndpointItem(
            id: String,
            title: String,
            level: Level
    ) : Item(id, title, level)

    /**
     * Top-level entry with a subtitle and image, an Int that the model fills with an R.drawable
     * resource id. It starts collapsed unless isExpanded is passed.
     */
    class RootItem(
            id: String,
            title: String,
            level: Level,
            val subtitle: String,
            val image: Int,
            isExpanded: Boolean = false,
            childItems: List<Item>
    ) : ExpandableItem(id, title, level, isExpanded, childItems)

    /**
     * Expandable node below the root level; it adds nothing beyond ExpandableItem and only marks a
     * picker branch.
     */
    class TablePickerItemExpandable(
            id: String,
            title: String,
            level: Level,
            isExpanded: Boolean = false,
            childItems: List<Item>
    ) : ExpandableItem(id, title, level, isExpanded, childItems)

    /**
     * Leaf used for both radio stations and podcasts; the only difference is which
     * RequestContentType the lambda builds. The stored fields are nullable and default to null or
     * false, but the generator takes non-null values, so the caller must have a title, a national
     * flag and a genre in hand before calling it.
     */
    class RadioDetailsItem(
            id: String,
            title: String,
            level: Level,
            val radioTitle: String? = null,
            val isNational: Boolean? = false,
            val genre: String? = null,
            val feedbackGenerator: (radioTitle: String, isNational: Boolean, genre: String) -> Feedback
    ) : EndpointItem(id, title, level)

    /**
     * Leaf for an audiobook request; like RadioDetailsItem, the stored fields may be null while
     * the generator needs a non-null service and book title.
     */
    class AudiobookDetailsItem(
            id: String,
            title: String,
            level: Level,
            val service: String? = null,
            val bookTitle: String? = null,
            val feedbackGenerator: (service: String, bookTitle: String) -> Feedback
    ) : EndpointItem(id, title, level)

    /**
     * Leaf with nothing to enter: the generator takes no input and returns a Feedback fixed at
     * build time. The string inside it need not match the title, for example "Local music" yields
     * Music("Local Music").
     */
    class TablePickerItemEndpoint(
            id: String,
            title: String,
            level: Level,
            val feedbackGenerator: () -> Feedback
    ) : EndpointItem(id, title, level)

    /**
     * Free text leaf; placeholder holds the hint text and the generator wraps whatever text it
     * receives. request defaults to null and no entry in the built model sets it.
     */
    class TextEntryItem(
            id: String,
            title: String,
            level: Level,
            val placeholder: String,
            val request: String? = null,
            val feedbackGenerator: (text: String) -> Feedback
    ) : EndpointItem(id, title, level)

    /**
     * Leaf that turns a Rating into feedback.
     */
    class RatingItem(
            id: String,
            title: String,
            level: Level,
            val feedbackGenerator: (Rating) -> Feedback
    ) : EndpointItem(id, title, level)

    /**
     * Evaluated once per instance at construction, so each new FeedbackModel gets a fresh tree
     * with new ids.
     */
    val model: List<RootItem> = defaultModel()

    companion object {
        // Builds the four roots, each with its subtree from one of the local generate functions
        // below.
        private fun defaultModel(): List<RootItem> {
            // Root ids are drawn before the subtrees are built; like every other id they are
            // random per call, so no id can be hard-coded or kept across instances.
            val requestContentUuid = UUID.randomUUID().toString()
            val requestFeatureUuid = UUID.randomUUID().toString()
            val issueUuid = UUID.randomUUID().toString()
            val ratingUuid = UUID.randomUUID().toString()

            // Request content branch: six expandable categories, one direct endpoint and a final
            // "Other". Music, Video and Local Content offer fixed endpoints plus an "Other" that
            // opens a Level.FOUR text entry, so a path such as Request content > Music > Other >
            // text runs through all four levels.
            fun generateRequestContentItems(): ArrayList<Item> {
                return arrayListOf<Item>(
                        TablePickerItemExpandable(UUID.randomUUID().toString(), "Radio Station", Level.TWO, childItems = arrayListOf(
                                RadioDetailsItem(UUID.randomUUID().toString(), "Radio Station", Level.THREE) { name, isNational, genre ->
                                    Feedback.RequestContent(RequestContentType.Radio(name, isNational, genre))
                                }
                        )),
                        TablePickerItemExpandable(UUID.randomUUID().toString(), "Podcast", Level.TWO, childItems = arrayListOf(
                                RadioDetailsItem(UUID.randomUUID().toString(), "Podcast", Level.THREE) { name, isNational, genre ->
                                    Feedback.RequestContent(RequestContentType.Podcast(name, isNational, genre))
                                }
                        )),
                        TablePickerItemExpandable(UUID.randomUUID().toString(), "Audiobook", Level.TWO, childItems = arrayListOf(
                                AudiobookDetailsItem(UUID.randomUUID().toString(), "Audiobook", Level.THREE) { service, bookTitle ->
                                    Feedback.RequestContent(RequestContentType.Audiobook(service, bookTitle))
                                }
                        )),
                        TablePickerItemExpandable(UUID.randomUUID().toString(), "Music", Level.TWO, childItems = arrayListOf(
                                TablePickerItemEndpoint(UUID.randomUUID().toString(), "Pandora", Level.THREE, { Feedback.RequestContent(RequestContentType.Music("Pandora")) }),
                                TablePickerItemEndpoint(UUID.randomUUID().toString(), "Spotify", Level.THREE, { Feedback.RequestContent(RequestContentType.Music("Spotify")) }),
                                TablePickerItemEndpoint(UUID.randomUUID().toString(), "Local music", Level.THREE, { Feedback.RequestContent(RequestContentType.Music("Local Music")) }),
                                TablePickerItemExpandable(UUID.randomUUID().toString(), "Other", Level.THREE, childItems = arrayListOf(
                                        TextEntryItem(UUID.randomUUID().toString(), "Other", Level.FOUR, "Type in your suggestion") { request ->
                                            Feedback.RequestContent(RequestContentType.Music(request))
                                        }
                                ))
                        )),
                        TablePickerItemExpandable(UUID.randomUUID().toString(), "Video", Level.TWO, childItems = arrayListOf(
                                TablePickerItemEndpoint(UUID.randomUUID().toString(), "YouTube", Level.THREE, { Feedback.RequestContent(RequestContentType.Video("YouTube")) }),
                                TablePickerItemEndpoint(UUID.randomUUID().toString(), "Vimeo", Level.THREE, { Feedback.RequestContent(RequestContentType.Video("Vimeo")) }),
                                TablePickerItemEndpoint(UUID.randomUUID().toString(), "Netflix", Level.THREE, { Feedback.RequestContent(RequestContentType.Video("Netflix")) }),
                                TablePickerItemExpandable(UUID.randomUUID().toString(), "Other", Level.THREE, childItems = arrayListOf(
                                        TextEntryItem(UUID.randomUUID().toString(), "Other", Level.FOUR, "Type in your suggestion") { request ->
                                            Feedback.RequestContent(RequestContentType.Video(request))
                                        }
                                ))
                        )),
                        TablePickerItemExpandable(UUID.randomUUID().toString(), "Local Content", Level.TWO, childItems = arrayListOf(
                                TablePickerItemEndpoint(UUID.randomUUID().toString(), "Videos", Level.THREE, { Feedback.RequestContent(RequestContentType.Local("Videos")) }),
                                TablePickerItemEndpoint(UUID.randomUUID().toString(), "Music", Level.THREE, { Feedback.RequestContent(RequestContentType.Local("Music")) }),
                                TablePickerItemExpandable(UUID.randomUUID().toString(), "Other", Level.THREE, childItems = arrayListOf(
                                        TextEntryItem(UUID.randomUUID().toString(), "Other", Level.FOUR, "Type in your suggestion") { request ->
                                            Feedback.RequestContent(RequestContentType.Local(request))
                                        }
                                ))
                        )),
                        TablePickerItemEndpoint(UUID.randomUUID().toString(), "I don't listen to streaming audio", Level.TWO) {
                            // This endpoint sits directly at Level.TWO with no child, so picking
                            // it ends the path one step below the root and sends NotStreamingAudio
                            // without any input.
                            Feedback.RequestContent(RequestContentType.NotStreamingAudio)
                        },
                        TablePickerItemExpandable(UUID.randomUUID().toString(), "Other", Level.TWO, childItems = arrayListOf(
                                TextEntryItem(UUID.randomUUID().toString(), "Other", Level.THREE, "Type in your suggestion") { request ->
                                    Feedback.RequestContent(RequestContentType.Other(request))
                                }
                        ))
                )
            }

            // Feature requests have no categories: a single Level.TWO text entry wraps the typed
            // text in Feedback.RequestFeature.
            fun generateRequestFeatureItems(): ArrayList<Item> {
                return arrayListOf(
                        TextEntryItem(UUID.randomUUID().toString(), "Request feature", Level.TWO, "Type in your suggestion") { request ->
                            Feedback.RequestFeature(request)
                        }
                )
            }

            // Five problem categories, each an expandable holding one Level.THREE text entry; the
            // entered text is wrapped in the ReportProblemType that matches its category, e.g.
            // text typed under "Tuning" becomes ReportProblem(Tuning(text)).
            fun generateIssueItems(): ArrayList<Item> {
                return arrayListOf(
                        TablePickerItemExpandable(UUID.randomUUID().toString(), "Station Selection", Level.TWO, childItems = arrayListOf(
                                TextEntryItem(UUID.randomUUID().toString(), "Station Selection", Level.THREE, "Describe the problem and station") { problem ->
                                    Feedback.ReportProblem(ReportProblemType.StationSelection(problem))
                                }
                        )),
                        TablePickerItemExpandable(UUID.randomUUID().toString(), "Tuning", Level.TWO, childItems = arrayListOf(
                                TextEntryItem(UUID.randomUUID().toString(), "Tuning", Level.THREE, "Describe what you were trying") { problem ->
                                    Feedback.ReportProblem(ReportProblemType.Tuning(problem))
                                }
                        )),
                        TablePickerItemExpandable(UUID.randomUUID().toString(), "Playback", Level.TWO, childItems = arrayListOf(
                                TextEntryItem(UUID.randomUUID().toString(), "Playback", Level.THREE, "Describe the problem") { problem ->
                                    Feedback.ReportProblem(ReportProblemType.Playback(problem))
                                }
                        )),
                        TablePickerItemExpandable(UUID.randomUUID().toString(), "Poor Sound", Level.TWO, childItems = arrayListOf(
                                TextEntryItem(UUID.randomUUID().toString(), "Poor Sound", Level.THREE, "Describe the problem") { problem ->
                                    Feedback.ReportProblem(ReportProblemType.PoorSound(problem))
                                }
                        )),
                        TablePickerItemExpandable(UUID.randomUUID().toString(), "Other", Level.TWO, childItems = arrayListOf(
                                TextEntryItem(UUID.randomUUID().toString(), "Other", Level.THREE, "Describe the problem") { problem ->
                                    Feedback.ReportProblem(ReportProblemType.Other(problem))
                                }
                        ))
                )
            }

            // One RatingItem directly under the root, reusing the root title, that wraps the
            // chosen Rating in Feedback.Rate.
            fun generateRatingItems(): ArrayList<Item> {
                return arrayListOf(
                        RatingItem(UUID.randomUUID().toString(), "Enjoying the App?", Level.TWO) { rating ->
                            Feedback.Rate(rating)
                        }
                )
            }

            // The list order is the order of the roots: request content, request feature, problem
            // and rating.
            return arrayListOf(
                    RootItem(requestContentUuid, "Request content", Level.ONE, "Sure! What can we add for you?", R.drawable.icon_request_content, childItems = generateRequestContentItems()),
                    RootItem(requestFeatureUuid, "Request feature", Level.ONE, "How can we make streaming better?", R.drawable.icon_request_feature, childItems = generateRequestFeatureItems()),
                    RootItem(issueUuid, "I had a problem", Level.ONE, "What did you have a problem with?", R.drawable.icon_problem, childItems = generateIssueItems()),
                    RootItem(ratingUuid, "Enjoying the App?", Level.ONE, "How would you rate it?", R.drawable.icon_rating, childItems = generateRatingItems())
            )
        }
    }


}
