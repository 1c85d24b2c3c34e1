package com.easefun.torlevo.cloudclassdemo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.easefun.torlevo.cloudclassdemo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 10423;
  public static final String VERSION_NAME = "4.2.1";
  @Deprecated
  public static final String APPLICATION_ID_ALIAS = "com.easefun.torlevo.cloudclassdemo";
}
