package com.aldania.conversationsdk.baseui;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.conversationsdk.baseui";
  public static final String BUILD_TYPE = "release";
}
