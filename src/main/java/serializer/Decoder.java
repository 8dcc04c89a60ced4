/*
 * Callback that builds a value from a Kotlin class reference and a list.
 */
package serializer;

import java.util.ArrayList;

import kotlin.reflect.KClass;

public interface Decoder<T> {
    Object decode(KClass classReference, ArrayList arrayList);
}
