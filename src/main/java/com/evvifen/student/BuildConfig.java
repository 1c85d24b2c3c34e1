package com.evvifen.student;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.evvifen.student";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 10550;
  public static final String VERSION_NAME = "5.4.9";
  public static final boolean ENABLE_LOG = false;
  public static final String UCENTER_SERVICE_URL = "http://ucenter.example/mobile_service.htm";
  public static final boolean ENABLE_STETHO = false;
  public static final String SENSORS_SERVER_URL = "http://sc.example/sa?project=production";
  public static final String HOME_BASE_URL = "https://home.example";
  public static final String EDU_BASE_URL = "https://edu.example";
  public static final String BLOG_BASE_URL = "http://blog.example";
  public static final String BBS_BASE_URL = "http://bbs.example";
  public static final String CENTER_BASE_URL = "http://edu.example/center/other/";
  public static final String PAY_BASE_URL = "https://pay.example";
  public static final String APP_KEY = "YOUR_APP_KEY";
  public static final int API_ENVIRONMENT = 0;
  public static final int LOG_LEVEL = 0;
}
