package serializer;

import codec.Serializer;
import kotlin.reflect.KClass;

/**
 * Creates a serializer for the class named by the class reference.
 */
public interface SerializerFactory<T> {
    Serializer<T> createSerializer(KClass<Object> classReference);
}
