package serializer;

import codec.Serializer;

/**
 * A serializer that also exposes its child and type-parameter serializers.
 */
public interface GenericSerializer<T> extends Serializer<T> {
    Serializer<?>[] childSerializers();

    Serializer<?>[] typeParametersSerializers();
}
