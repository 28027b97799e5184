package com.bririmex.core;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.bririmex.core";
  public static final String BUILD_TYPE = "release";
  public static final String GIT_SHA = "764276a8";
}
