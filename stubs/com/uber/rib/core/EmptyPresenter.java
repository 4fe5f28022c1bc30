// Stands in for Uber RIBs (com.uber.rib.core.EmptyPresenter): the presenter of a RIB without a view.
package com.uber.rib.core;

public class EmptyPresenter {}
