/*
 * Builds a PoliciesInteractor with presenter, listener and policyType written straight into its
 * fields, letting tests skip the component. None of the arguments is null-checked.
 */
package com.weltevan.streaming.modules.settings.account_settings.policies;

public class TestPoliciesInteractor {

  private TestPoliciesInteractor() {
  }

  public static PoliciesInteractor create(final PoliciesInteractor.PoliciesPresenter presenter,
      final PoliciesInteractor.Listener listener, final PolicyType policyType) {
    PoliciesInteractor interactor = new PoliciesInteractor();
    interactor.presenter = presenter;
    interactor.listener = listener;
    interactor.policyType = policyType;
    return interactor;
  }
}
