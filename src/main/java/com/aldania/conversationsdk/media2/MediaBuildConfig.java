package com.aldania.conversationsdk.media2;

/**
 * Fixed build constants for the media module: debugging is off, with its application id and
 * release build type.
 */
public final class MediaBuildConfig {
  public static final boolean debug = false;
  public static final String applicationId = "com.aldania.conversationsdk.media";
  public static final String buildType = "release";
}
