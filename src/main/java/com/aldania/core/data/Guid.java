/*
 * Wraps a 16-byte identifier in stored byte order and converts it to and from hyphenated hex text,
 * in which the first three groups are byte-reversed. Server strings go through
 * parseFromServerString, which swaps those groups into stored order, and toString swaps them back.
 * parseFromStream takes the 16 bytes raw, with no swapping. A failed parse yields EMPTY instead of
 * an exception, so callers test isEmpty.
 */
package com.aldania.core.data;

import com.aldania.core.util.LptUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * A 16-byte globally unique identifier.
 */
public class Guid implements Comparable<Guid>, Serializable {
    private static final long serialVersionUID = 665907057985848446L;

    //Use EMPTY.equals(guid) to check if valid
    public final static Guid EMPTY = new Guid(new byte[16]);
    /**
     * Held by reference: the constructor keeps the caller's array and getBytes returns it, so
     * writes through either one change this Guid.
     */
    private byte[] mBytes;

    public Guid(byte[] bytes) {
        if (bytes.length != 16) {
            throw new IllegalArgumentException("Guids must be 16 bytes.");
        }
        mBytes = bytes;
    }

    /**
     * A null string, an odd number of hex digits, fewer than 16 digits or more than 32 all throw
     * inside the try and return EMPTY; with 16 to 30 digits, the trailing bytes that are not given
     * stay zero.
     */
    public static Guid parseFromServerString(String serv) {
        try {
            StringBuffer tmp = new StringBuffer();
            StringTokenizer st = new StringTokenizer(serv, "-");
            while (st.hasMoreTokens()) {
                tmp.append(st.nextToken());
            }
            String hex = tmp.toString();
            Long cachedValue = LptUtil.cachedValue;
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < hex.length(); i += 2) {
                data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
                        + Character.digit(hex.charAt(i + 1), 16));
            }

            //Reverse the byte order of the first three groups
            byte[] newData = new byte[16];
            // For example, 00112233-4455-6677-8899-aabbccddeeff becomes the bytes 33 22 11 00 55
            // 44 77 66, followed by 88 through ff unchanged.
            System.arraycopy(data, 0, newData, 0, data.length);
            newData[0] = data[3];
            newData[1] = data[2];
            newData[2] = data[1];
            newData[3] = data[0];
            newData[4] = data[5];
            newData[5] = data[4];
            newData[6] = data[7];
            newData[7] = data[6];
            return new Guid(newData);
        } catch (Exception e) {
            return EMPTY;
        }
    }

    public static Guid parseFromStream(DataInputStream in)
            throws IOException  {

        byte[] bytes = new byte[16];
        in.readFully(bytes);
        return new Guid(bytes);

    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Guid)) {
            // Comparing with null or with any other type throws instead of returning false.
            throw new RuntimeException("You can only compare Guids to other Guids.");
        }
        Guid otherGuid = (Guid) other;
        return Arrays.equals(mBytes, otherGuid.mBytes);
    }

    @Override
    public int hashCode() {
        int result = 7;
        for (int idx = 0; idx < mBytes.length; idx++) {
            // Bytes are added as signed values and the sum wraps on overflow; equal byte arrays
            // give equal results.
            result = result * 3 + mBytes[idx];
        }
        return result;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%s%s%s%s-%s%s-%s%s-%s%s-%s%s-%s%s%s%s",
                //NOTE: The first 8 bytes are written in swapped order
                LptUtil.byteToHex(mBytes[3]), LptUtil.byteToHex(mBytes[2]),
                LptUtil.byteToHex(mBytes[1]), LptUtil.byteToHex(mBytes[0]),
                LptUtil.byteToHex(mBytes[5]), LptUtil.byteToHex(mBytes[4]),
                LptUtil.byteToHex(mBytes[7]), LptUtil.byteToHex(mBytes[6]),

                LptUtil.byteToHex(mBytes[8]), LptUtil.byteToHex(mBytes[9]),
                LptUtil.byteToHex(mBytes[10]), LptUtil.byteToHex(mBytes[11]),
                LptUtil.byteToHex(mBytes[12]), LptUtil.byteToHex(mBytes[13]),
                LptUtil.byteToHex(mBytes[14]), LptUtil.byteToHex(mBytes[15]));

    }

    @Override
    public int compareTo(Guid another) {
        if (another == this) {
            return 0;
        }
        // BigInteger reads the bytes as a big-endian two's-complement number, so the order follows
        // the stored bytes rather than the text form, and a first byte of 0x80 or above sorts as
        // negative, before 0x00.
        BigInteger x = new BigInteger(mBytes);
        BigInteger y = new BigInteger(another.mBytes);
        return x.compareTo(y);
    }

    public byte[] getBytes() {
        return mBytes;
    }

    /**
     * @return whether this Guid equals {@link #EMPTY}
     */
    public boolean isEmpty() {
        return EMPTY.equals(this);
    }
}
