package com.sz.china.mycityweather;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sz.china.mycityweather";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mycityweather";
  public static final int VERSION_CODE = 576;
  public static final String VERSION_NAME = "5.6.6";
}
