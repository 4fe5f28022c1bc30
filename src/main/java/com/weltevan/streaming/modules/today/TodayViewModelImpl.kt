/*
 * Adapts a list of Today sections to TodayViewModel through the SectionedViewModel base class.
 */
package com.weltevan.streaming.modules.today

import com.weltevan.streaming.modules.common.SectionedViewModel

class TodayViewModelImpl (
    sections: List<TodaySection>
) : SectionedViewModel<TodayItem, TodaySection>(sections), TodayViewModel
