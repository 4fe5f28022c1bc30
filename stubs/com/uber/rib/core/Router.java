// Stands in for Uber RIBs (com.uber.rib.core.Router), which no registry here serves: a small
// working replacement written from what the app's code calls.
package com.uber.rib.core;

import androidx.annotation.Nullable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds one interactor and the child routers attached under it. Attaching a router makes its
 * interactor active; detaching it detaches its children and then makes its interactor inactive.
 */
public class Router<I extends Interactor<?, ?>, C extends InteractorBaseComponent<?>> {

  private final I interactor;
  private final C component;
  private final List<Router<?, ?>> children = new ArrayList<>();

  @SuppressWarnings({"unchecked", "rawtypes"})
  public Router(I interactor, C component) {
    this.interactor = interactor;
    this.component = component;
    ((Interactor) interactor).setRouter(this);
    // The component fills the interactor's injected fields before it can become active.
    ((InteractorBaseComponent) component).inject(interactor);
  }

  public I getInteractor() {
    return interactor;
  }

  public List<Router<?, ?>> getChildren() {
    return Collections.unmodifiableList(children);
  }

  /** Back presses go to this router's interactor. */
  public boolean handleBackPress() {
    return interactor.handleBackPress();
  }

  protected void attachChild(Router<?, ?> childRouter) {
    children.add(childRouter);
    childRouter.dispatchAttach(null);
  }

  protected void detachChild(Router<?, ?> childRouter) {
    if (children.remove(childRouter)) {
      childRouter.dispatchDetach();
    }
  }

  /** Called first when this router is detached, while its children are still attached. */
  protected void willDetach() {}

  /** Makes this router's interactor active; its host (the activity or the parent router) calls it. */
  public void dispatchAttach(@Nullable Bundle savedInstanceState) {
    interactor.dispatchAttach(savedInstanceState);
  }

  /** Detaches this router: willDetach, then the remaining children (last first), then the interactor. */
  public void dispatchDetach() {
    willDetach();
    for (int i = children.size() - 1; i >= 0; i--) {
      detachChild(children.get(i));
    }
    interactor.dispatchDetach();
  }
}
