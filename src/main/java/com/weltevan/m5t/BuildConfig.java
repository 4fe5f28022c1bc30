package com.weltevan.m5t;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.weltevan.m5t";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "arch32Arch64";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  // Field from product flavor: arch32
  public static final String FLAVOR_arch_32 = "arch32";
  // Field from product flavor: arch64
  public static final String FLAVOR_arch_64 = "arch64";
  @Deprecated
  public static final String APPLICATION_ID = "com.weltevan.m5t";
}
