/*
 * Fixed build values: the application id, a release build type and debugging turned off.
 */
package app.config;

public final class AppConfig {
  public static final String APPLICATION_ID = "com.norsavo.user";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
}
