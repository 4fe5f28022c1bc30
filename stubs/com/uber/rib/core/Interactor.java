// Stands in for Uber RIBs (com.uber.rib.core.Interactor), which no registry here serves: a small
// working replacement written from what the app's code calls.
package com.uber.rib.core;

import androidx.annotation.Nullable;

/**
 * The business logic of one RIB. Its router makes it active when the router is attached
 * (didBecomeActive) and inactive when it is detached (willResignActive).
 *
 * @param <P> the presenter type
 * @param <R> the router type
 */
public abstract class Interactor<P, R extends Router<?, ?>> {

  /** Public, because generated injectors and hand-built test interactors set it from other packages. */
  public P presenter;

  private R router;

  /** Called when the router is attached, before any child the interactor attaches itself. */
  protected void didBecomeActive(@Nullable Bundle savedInstanceState) {}

  /** Called when the router is detached, after its children were detached. */
  protected void willResignActive() {}

  /** @return true if the back press was consumed here. */
  public boolean handleBackPress() {
    return false;
  }

  public R getRouter() {
    if (router == null) {
      throw new IllegalStateException("Interactor has no router yet");
    }
    return router;
  }

  void setRouter(R router) {
    this.router = router;
  }

  void dispatchAttach(@Nullable Bundle savedInstanceState) {
    // Only calls the hook; RIBs' Interactor also emits lifecycle events here, and this one has no
    // such events.
    didBecomeActive(savedInstanceState);
  }

  void dispatchDetach() {
    willResignActive();
  }
}
