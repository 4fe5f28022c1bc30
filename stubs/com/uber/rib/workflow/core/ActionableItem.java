// Stands in for Uber RIBs (com.uber.rib.workflow.core.ActionableItem): an interactor a workflow
// step can act on.
package com.uber.rib.workflow.core;

public interface ActionableItem {}
