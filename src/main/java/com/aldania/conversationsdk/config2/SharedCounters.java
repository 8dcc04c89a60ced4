/*
 * Two public mutable static ints shared by all callers: mode starts at 1, counter at 0.
 */
package com.aldania.conversationsdk.config2;

public class SharedCounters {
    public static int mode = 1;
    public static int counter = 0;
}
