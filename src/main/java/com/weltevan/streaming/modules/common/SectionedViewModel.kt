/*
 * Flattens a list of sections into one indexed list of items, optionally leaving out empty
 * sections. Each section's change signal becomes an insert, update or delete event keyed by the
 * section's position among visible sections, with sections matched by title. Subscriptions are
 * rebuilt in init and in addSection; removeSection and removeAllSections leave them as they are
 * until the next addSection.
 */
package com.weltevan.streaming.modules.common

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function
import io.reactivex.subjects.PublishSubject

open class SectionedViewModel<ItemType : SectionedViewModel.Item, SectionType : SectionedViewModel.Section<ItemType>>(
    sections: List<SectionType> = listOf(),
    val showEmptySections: Boolean = true) {

    /**
     * Indexes refer to the visible (filtered) list; a delete carries the index the section had
     * before the change.
     */
    sealed class SectionedChange {
        class InsertedSection(val index: Int) : SectionedChange()
        class UpdatedSection(val index: Int) : SectionedChange()
        class DeleteSection(val index: Int) : SectionedChange()
    }

    interface Section<ItemType : Item> {
        val title: String

        val isEmpty: Boolean
        fun item(atIndex: Int): ItemType?

        val count: Int

        val isReloading: Boolean
        fun isReloadingStream(): Observable<Boolean>

        fun changesStream(): Observable<Unit>
    }

    interface Item {
        val title: String
    }

    private val itemsChangedSubject =  PublishSubject.create<SectionedChange>()
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()
    private val sectionsInternal = sections.toMutableList()
    /**
     * Visible sections as of the last handled change, compared with the current list to classify
     * the next change.
     */
    private var visibleSectionsBefore: List<SectionType> = listOf()

    init {
        setupObservers()
    }

    val sections: List<SectionType>
        get() = sectionsInternal

    /**
     * True when no section has items, including when there are no sections, whatever
     * showEmptySections says.
     */
    val isEmpty: Boolean
        get() = !sectionsInternal.any { !it.isEmpty }

    private val filteredSections: List<SectionType>
        get() {
            return if (!showEmptySections)
                sections.filterNot { it.isEmpty }
            else
                sections
        }

    val count: Int
        get() = filteredSections
            .map { it.count }
            .sum()

    val numberOfSections: Int
        get() = filteredSections.size

    /**
     * True only if every section is reloading; false when there are no sections.
     */
    val isReloading: Boolean
        get() = sectionsInternal
            .map{ it.isReloading }
            .reduceOrNull{ a, b -> a && b } ?: false

    fun addSection(section: SectionType) {
        sectionsInternal.add(section)
        setupObservers()
    }

    fun removeSection(section: SectionType) {
        sectionsInternal.remove(section)
    }

    fun removeAllSections() {
        sectionsInternal.clear()
    }

    fun section(atIndex: Int): SectionType? {
        return if (atIndex < 0 || atIndex >= filteredSections.size)
            null
        else
            filteredSections[atIndex]
    }

    fun sectionForItem(atIndex: Int): SectionType? {
        if (atIndex < 0 || atIndex >= count) {
            return null
        }

        // Subtracts each visible section's count in turn; with counts 3 and 2, index 4 skips the
        // first (4-3=1) and lands in the second.
        var index = atIndex
        for (section in filteredSections) {
            if (index < section.count) {
                return section
            } else {
                index -= section.count
            }
        }

        return null
    }

    fun item(atIndex: Int): ItemType? {
        if (atIndex < 0 || atIndex >= count) {
            return null
        }

        // Same walk as sectionForItem, returning the remaining offset's item; index 4 with counts
        // 3 and 2 gives item 1 of the second section.
        var index = atIndex
        for (section in filteredSections) {
            if (index < section.count) {
                return section.item(index)
            } else {
                index -= section.count
            }
        }

        return null
    }

    /**
     * Emits true when any section is reloading, unlike isReloading, which needs all of them. It
     * covers only the sections present at call time, and combineLatest emits only once each stream
     * has emitted.
     */
    fun isReloadingStream(): Observable<Boolean> {
        val reloadingStreams: Iterable<Observable<*>> = sectionsInternal.map { it.isReloadingStream() }
        return Observable.combineLatest(reloadingStreams, Function<Array<Any?>, Boolean> { o ->
            var result = false
            for (part in o) {
                if (part is Boolean) {
                    result = result || part
                }
            }
            result
        })
    }

    fun itemsChanged(): Observable<SectionedChange> {
        return itemsChangedSubject
    }

    private fun setupObservers() {
        // Clearing first drops the earlier subscriptions, so each section is subscribed only once
        // after an add.
        compositeDisposable.clear()
        visibleSectionsBefore = filteredSections.toList()
        for (section in sectionsInternal) {
            val title = section.title

            compositeDisposable.add(section.changesStream()
                .subscribe {
                    val filteredSectionsBefore: List<SectionType> = visibleSectionsBefore
                    val filteredSectionsAfter: List<SectionType> = filteredSections.toList()
                    visibleSectionsBefore = filteredSectionsAfter

                    // The title's position in the old and new snapshots decides the event. For
                    // example, with showEmptySections false, a section that just gained items is
                    // absent before and present after, so it gives InsertedSection at its new
                    // index.
                    val beforeIndex = filteredSectionsBefore.indexOfFirst { it.title ==  title }
                    val afterIndex = filteredSectionsAfter.indexOfFirst { it.title ==  title }

                    if (afterIndex != -1 && beforeIndex == -1) {
                        itemsChangedSubject.onNext(SectionedChange.InsertedSection(afterIndex))
                    } else if (afterIndex == -1 && beforeIndex != -1) {
                        itemsChangedSubject.onNext(SectionedChange.DeleteSection(beforeIndex))
                    } else {
                        itemsChangedSubject.onNext(SectionedChange.UpdatedSection(beforeIndex))
                    }
                }
            )
        }
    }
}
