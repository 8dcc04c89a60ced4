package serializer;

import result.Outcome;

/**
 * True only when java.lang.ClassValue can be loaded. Any failure while looking it up yields false.
 */
public final class ClassValueSupport {
    public static final boolean classValueAvailable;

    static {
        Object probe;
        try {
            Outcome.Companion companion = Outcome.companion;
            probe = Class.forName("java.lang.ClassValue");
        } catch (Throwable th) {
            Outcome.Companion companion = Outcome.companion;
            probe = io.ktor.utils.io.d_2.m(th);
        }
        if (!(probe instanceof Outcome.Failure)) {
            Class type = (Class) probe;
            probe = Boolean.TRUE;
        }
        Boolean fallback = Boolean.FALSE;
        classValueAvailable = (Boolean) (probe instanceof Outcome.Failure ? fallback : probe);
    }
}
