package com.aldania.conversationsdk.common;

import androidx.appcompat.widget.MiscHelpers;

public final class Strings {
  /**
   * The result is exactly whatever MiscHelpers.builderOf returns for s.
   */
  public static StringBuilder newBuilder(String s) {
    return MiscHelpers.builderOf(s);
  }

}
