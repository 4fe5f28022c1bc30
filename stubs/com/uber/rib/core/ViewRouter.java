// Stands in for Uber RIBs (com.uber.rib.core.ViewRouter): a router that owns its RIB's view.
package com.uber.rib.core;

import android.view.View;

public class ViewRouter<V extends View, I extends Interactor<?, ?>, C extends InteractorBaseComponent<?>>
    extends Router<I, C> {

  private final V view;

  public ViewRouter(V view, I interactor, C component) {
    super(interactor, component);
    this.view = view;
  }

  public V getView() {
    return view;
  }
}
