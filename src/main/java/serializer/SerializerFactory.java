package serializer;

import codec.Serializer;
import reflect.ClassReference;

/**
 * Creates a serializer for the class named by the class reference.
 */
public interface SerializerFactory<T> {
    Serializer<T> createSerializer(ClassReference<Object> classReference);
}
