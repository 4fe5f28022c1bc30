// Stands in for Uber RIBs (com.uber.rib.workflow.core.Workflow): a chain of steps started on a
// root actionable item (used for deep links).
package com.uber.rib.workflow.core;

import io.reactivex.Single;

public abstract class Workflow<T, A extends ActionableItem> {

  /** Runs the steps when subscribed; emits the last step's value. */
  public Single<T> createSingle(A rootActionableItem) {
    return Single.defer(() -> getSteps(rootActionableItem).asSingle().map(Step.Data::getValue));
  }

  protected abstract Step<T, ? extends ActionableItem> getSteps(A rootActionableItem);
}
