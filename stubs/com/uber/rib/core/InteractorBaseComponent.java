// Stands in for Uber RIBs (com.uber.rib.core.InteractorBaseComponent): the Dagger component of a
// RIB fills its interactor's injected fields.
package com.uber.rib.core;

public interface InteractorBaseComponent<T> {
  void inject(T interactor);
}
