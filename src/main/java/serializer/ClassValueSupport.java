/*
 * Records at class load whether java.lang.ClassValue can be loaded: true if Class.forName
 * succeeds, false if it throws.
 */
package serializer;

import kotlin.Result;
import kotlin.ResultKt;

public final class ClassValueSupport {
    public static final boolean classValueAvailable;

    static {
        Object probe;
        try {
            Result.Companion companion = Result.Companion;
            probe = Class.forName("java.lang.ClassValue");
        } catch (Throwable th) {
            Result.Companion companion = Result.Companion;
            probe = ResultKt.createFailure(th);
        }
        // A successful probe holds the Class object and is replaced by TRUE. A failure Result
        // falls back to FALSE.
        if (!(probe instanceof Result.Failure)) {
            Class type = (Class) probe;
            probe = Boolean.TRUE;
        }
        Boolean fallback = Boolean.FALSE;
        classValueAvailable = (Boolean) (probe instanceof Result.Failure ? fallback : probe);
    }
}
