package uk.lansadex.crimecity_idlecrimelifesimulator;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "uk.lansadex.crimecity_idlecrimelifesimulator";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 18;
  public static final String VERSION_NAME = "24.110821.18";
}
