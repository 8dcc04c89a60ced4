/*
 * Contract for building a serializer from a Kotlin class reference.
 */
package serializer;

import kotlinx.serialization.KSerializer;
import kotlin.reflect.KClass;

public interface SerializerFactory<T> {
    KSerializer<T> createSerializer(KClass<Object> classReference);
}
