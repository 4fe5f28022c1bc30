/*
 * Writable view of the tab bar view model's two hidden flags.
 */
package com.weltevan.streaming.modules.tab_bar

interface TabBarMutableViewModel: TabBarViewModel {

    override var nowPlayingIsHidden: Boolean
    override var tabBarIsHidden: Boolean

}
