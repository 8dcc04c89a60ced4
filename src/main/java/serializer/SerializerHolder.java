/*
 * Immutable box that holds one serializer in a final field.
 */
package serializer;

import kotlinx.serialization.KSerializer;

public final class SerializerHolder<T> {
    public final KSerializer<T> serializer;

    public SerializerHolder(KSerializer<T> serializer) {
        this.serializer = serializer;
    }
}
