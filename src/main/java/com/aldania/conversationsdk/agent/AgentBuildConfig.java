/*
 * Fixed build constants for the agent module: debugging is off, with its application id and
 * release build type.
 */
package com.aldania.conversationsdk.agent;

public final class AgentBuildConfig {
  public static final boolean debug = false;
  public static final String applicationId = "com.aldania.conversationsdk.agent";
  public static final String buildType = "release";
}
