package serializer;

import codec.Serializer;

/**
 * Wraps one serializer in a final field.
 */
public final class SerializerHolder<T> {
    public final Serializer<T> serializer;

    public SerializerHolder(Serializer<T> serializer) {
        this.serializer = serializer;
    }
}
