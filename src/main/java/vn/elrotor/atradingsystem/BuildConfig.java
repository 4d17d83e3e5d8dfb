package vn.elrotor.atradingsystem;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.vn.vncsmts";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "csi_mobile";
  public static final int VERSION_CODE = 132;
  public static final String VERSION_NAME = "2.3.0";
}
