/*
 * Optional select, deselect and reselect hooks, each defaulting to doing nothing.
 */
package com.weltevan.streaming.modules.tab_bar

interface TabBarActionPerforming {

    fun performSelectAction() { }

    fun performDeselectAction() { }

    fun performReselectAction() { }

}
