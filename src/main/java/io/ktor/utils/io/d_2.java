package io.ktor.utils.io;

import result.Outcome;

/**
 * The helper that makes a failed Outcome, stored under this package name by the shrinker. Not part
 * of any I/O library.
 */
public final class d_2 {
    private d_2() {
    }

    public static Object m(Throwable exception) {
        return new Outcome.Failure(exception);
    }
}
