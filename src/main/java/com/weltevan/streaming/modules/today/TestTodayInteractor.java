/*
 * Builds a TodayInteractor by assigning its seven dependencies directly, so tests can supply their
 * own presenter, synchronizers, sections, view model and tracking object without a component.
 * Values are stored exactly as given, with no null checks and no required order.
 */
package com.weltevan.streaming.modules.today;

import com.weltevan.streaming.bl.sources.synchronization.PodcastsSynchronizer;
import com.weltevan.streaming.bl.sources.synchronization.RadioStationsSynchronizer;

@SuppressWarnings("ALL")
public class TestTodayInteractor {
  /**
   * Private, so the class serves only as a holder for create.
   */
  private TestTodayInteractor() {
  }

  public static TodayInteractor create(
      TodayInteractor.TodayPresenter presenter,
      RadioStationsSynchronizer radioStationsSynchronizer,
      PodcastsSynchronizer podcastsSynchronizer,
      TodaySection radioStationsSection,
      TodaySection podcastsSection,
      TodayViewModel viewModel,
      TodayInteractor.TrackingInterface trackingInterface) {
    TodayInteractor instance = new TodayInteractor();
    instance.presenter = presenter;
    instance.radioStationsSynchronizer = radioStationsSynchronizer;
    instance.podcastsSynchronizer = podcastsSynchronizer;
    instance.radioStationsSection = radioStationsSection;
    instance.podcastsSection = podcastsSection;
    instance.viewModel = viewModel;
    instance.trackingInterface = trackingInterface;
    return instance;
  }
}
