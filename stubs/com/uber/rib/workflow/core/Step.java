// Stands in for Uber RIBs (com.uber.rib.workflow.core.Step): one step of a workflow, a deferred
// result plus the actionable item the next step acts on.
package com.uber.rib.workflow.core;

import io.reactivex.Single;
import io.reactivex.functions.BiFunction;

public class Step<T, A extends ActionableItem> {

  private final Single<Data<T, A>> stepDataSingle;

  private Step(Single<Data<T, A>> stepDataSingle) {
    this.stepDataSingle = stepDataSingle;
  }

  public static <T, A extends ActionableItem> Step<T, A> from(Single<Data<T, A>> stepDataSingle) {
    return new Step<>(stepDataSingle);
  }

  /** Chains the next step: it is built from this step's value and item once this step succeeds. */
  public <T2, A2 extends ActionableItem> Step<T2, A2> onStep(BiFunction<T, A, Step<T2, A2>> func) {
    return new Step<>(
        stepDataSingle.flatMap(data -> func.apply(data.value, data.actionableItem).asSingle()));
  }

  Single<Data<T, A>> asSingle() {
    return stepDataSingle;
  }

  public static class Data<T, A extends ActionableItem> {
    private final T value;
    private final A actionableItem;

    public Data(T value, A actionableItem) {
      this.value = value;
      this.actionableItem = actionableItem;
    }

    public static <A extends ActionableItem> Data<NoValue, A> toActionableItem(A actionableItem) {
      return new Data<>(NoValue.NONE, actionableItem);
    }

    T getValue() {
      return value;
    }
  }

  /** The value of a step that yields only an actionable item. */
  public enum NoValue {
    NONE
  }
}
