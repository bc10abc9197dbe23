/*
 * Declares the app's custom push-message permission name as a constant.
 */
package com.welverex.haoniu.app_dj_driver;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.welverex.haoniu.app_dj_driver.permission.JPUSH_MESSAGE";
  }
}
