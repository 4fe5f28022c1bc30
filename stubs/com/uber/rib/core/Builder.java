// Stands in for Uber RIBs (com.uber.rib.core.Builder): builds a RIB from its parent's dependency.
package com.uber.rib.core;

public abstract class Builder<R, D> {

  private final D dependency;

  public Builder(D dependency) {
    this.dependency = dependency;
  }

  protected D getDependency() {
    return dependency;
  }
}
