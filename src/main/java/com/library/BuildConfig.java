package com.library;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.library";
  public static final String LIBRARY_PACKAGE_NAME = "com.library";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 122;
  public static final String VERSION_NAME = "1.2.2";
  public static final String JENKINS_VERSION_NAME = "1.2.2";
  public static final int JENKINS_VERSION_CODE = 122;
  public static final String AppBuildTime = "2021-03-19-15:15";
  public static final boolean JENKINS_IS_TEST_SERVER = false;
  public static final boolean IS_JENKINS = true;
  public static final String JENKINS_TINKER_APK_ID = "com.yuyanlive.zhibo";
}
