/*
 * Lets a ByteBuffer be read again from its start. The nested factory wraps a buffer in a rewinder,
 * and each rewindAndGet call moves that same buffer back to position zero before returning it.
 */
package buffer;

import rewind.Rewinder;

import androidx.annotation.NonNull;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class ByteBufferRewinder implements Rewinder {
    public final ByteBuffer buffer;

    public static final class BufferFactory implements Rewinder.Factory {
        @Override
        @NonNull
        public final Rewinder build(Object data) {
            ByteBuffer byteBuffer = (ByteBuffer) data;
            return new ByteBufferRewinder(byteBuffer);
        }

        @Override
        @NonNull
        public final Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }
    }

    public ByteBufferRewinder(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public final void cleanup() {
    }

    @Override
    @NonNull
    public final Object rewindAndGet() {
        // The shared buffer itself is rewound, not a copy. Setting the position to zero keeps the
        // limit, so the same bytes can be read again.
        ByteBuffer current = this.buffer;
        ((Buffer) current).position(0);
        return current;
    }
}
