/*
 * Holds a byte array as a resource that reports the array length as its size; recycle does
 * nothing, and get returns the same array.
 */
package buffer;

import androidx.annotation.NonNull;

import resource.Resource;

import checks.Preconditions;

public final class ByteArrayResource implements Resource<byte[]> {
    public final byte[] data;

    public ByteArrayResource(byte[] bytes) {
        Preconditions.checkNotNull(bytes);
        // The caller's array is stored as is, not copied, so later writes to it show through get
        // and getSize.
        this.data = bytes;
    }

    @Override
    public final void recycle() {
    }

    @Override
    @NonNull
    public final Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @Override
    @NonNull
    public final Object get() {
        return this.data;
    }

    @Override
    public final int getSize() {
        return this.data.length;
    }
}
