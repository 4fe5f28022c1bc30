/*
 * From the tab bar, a workflow can only select Browse and continue there.
 */
package com.weltevan.streaming.workflows.actionable_items

import com.uber.rib.workflow.core.ActionableItem
import com.uber.rib.workflow.core.Step

interface TabBarActionableItem : ActionableItem {
    fun selectBrowseTab(): Step<Step.NoValue, BrowseActionableItem>
}
