package com.aldania.conversationsdk.common;

import androidx.appcompat.widget.g_2;

public final class Strings {
  /**
   * The result is exactly whatever g_2.l returns for s.
   */
  public static StringBuilder newBuilder(String s) {
    return g_2.l(s);
  }

}
