/*
 * A serializer that also exposes the serializers for its children and type parameters.
 */
package serializer;

import kotlinx.serialization.KSerializer;

public interface GenericSerializer<T> extends KSerializer<T> {
    KSerializer<?>[] childSerializers();

    KSerializer<?>[] typeParametersSerializers();
}
