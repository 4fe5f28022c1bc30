// Stands in for Uber RIBs (com.uber.rib.core.Interactor_MembersInjector): what the generated
// Dagger components call to set the base presenter field.
package com.uber.rib.core;

public final class Interactor_MembersInjector {

  private Interactor_MembersInjector() {}

  @SuppressWarnings({"unchecked", "rawtypes"})
  public static void injectPresenter(Interactor instance, Object presenter) {
    instance.presenter = presenter;
  }
}
