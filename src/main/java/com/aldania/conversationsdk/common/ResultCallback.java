/*
 * Reports whether an operation succeeded, with an exception that may be null.
 */
package com.aldania.conversationsdk.common;

import androidx.annotation.Nullable;

public interface ResultCallback {
  void onResult(boolean success, @Nullable Exception exception);
}
