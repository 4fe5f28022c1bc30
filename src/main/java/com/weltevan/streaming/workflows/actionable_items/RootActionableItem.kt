/*
 * A workflow starts at the root, whose only step attaches the tab bar and continues from there.
 */
package com.weltevan.streaming.workflows.actionable_items

import com.uber.rib.workflow.core.ActionableItem
import com.uber.rib.workflow.core.Step

/**
 * The root RIB as the first step of a workflow (e.g. a shared link being opened).
 */
interface RootActionableItem : ActionableItem {
    fun attachTabBar(): Step<Step.NoValue, TabBarActionableItem>
}
