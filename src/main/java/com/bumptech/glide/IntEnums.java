package com.bumptech.glide;

/**
 * The app's helper for enums kept as ints (the value is the ordinal plus one; 0 stands for null),
 * stored under this package name by the shrinker. Not part of the image library.
 */
public final class IntEnums {
    private IntEnums() {
    }

    /** Whether two such values are the same constant. */
    public static boolean same(int first, int second) {
        return first == second;
    }

    /** values() of such an enum with count constants: 1 .. count. */
    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    /** The ordinal of such a value. */
    public static int ordinal(int value) {
        return value - 1;
    }
}
