/*
 * Wraps a byte array and reads it out as UTF-8, Base64 or lowercase hex text, compares ranges of
 * it, and derives new instances by case mapping, reversing or slicing, each over a fresh array.
 * write instead hands the array itself to a Buffer as a shared segment, without copying it.
 */
package app.bytes;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

/** An immutable run of bytes; it keeps the array it is given. */
public class ByteString {
    final byte[] data;
    transient int hash;

    ByteString(byte[] data) {
        this.data = data;
    }

    public String utf8() {
        return new String(data, StandardCharsets.UTF_8);
    }

    public String base64() {
        return Base64.getEncoder().encodeToString(data);
    }

    public String hex() {
        StringBuilder sb = new StringBuilder(data.length * 2);
        // Each byte gives two lowercase hex digits, and the & 0xf drops the sign bits, so byte
        // 0xA5 (-91) yields 'a' then '5'.
        for (byte b : data) sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        return sb.toString();
    }

    public ByteString toAsciiLowercase() {
        return mapCase('A', 'Z', 'a' - 'A');
    }

    public ByteString toAsciiUppercase() {
        return mapCase('a', 'z', 'A' - 'a');
    }

    /**
     * Bytes outside from..to are copied as they are, including every negative (non-ASCII) byte;
     * shift is 32 or -32, so 'A' (65) becomes 'a' (97).
     */
    private ByteString mapCase(char from, char to, int shift) {
        byte[] r = data.clone();
        for (int i = 0; i < r.length; i++) if (r[i] >= from && r[i] <= to) r[i] += shift;
        return new ByteString(r);
    }

    public byte getByte(int pos) {
        return data[pos];
    }

    public int size() {
        return data.length;
    }

    public byte[] toByteArray() {
        return data.clone();
    }

    byte[] internalArray() {
        return data;
    }

    public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
        // Swaps sides and checks the other string against this array, so both overloads share one
        // bounds test.
        return other.rangeEquals(otherOffset, data, offset, byteCount);
    }

    public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        // Offsets or counts out of range give false instead of throwing; comparing against length
        // - byteCount avoids overflowing offset + byteCount.
        return offset >= 0 && offset <= data.length - byteCount && otherOffset >= 0
                && otherOffset <= other.length - byteCount
                && Util.arrayRangeEquals(data, offset, other, otherOffset, byteCount);
    }

    public ByteString reverse() {
        byte[] r = new byte[data.length];
        for (int i = 0; i < r.length; i++) r[i] = data[r.length - 1 - i];
        return new ByteString(r);
    }

    public ByteString substring(int beginIndex, int endIndex) {
        Util.checkOffsetAndCount(data.length, beginIndex, endIndex - beginIndex);
        return new ByteString(Arrays.copyOfRange(data, beginIndex, endIndex));
    }

    /** Appends these bytes to {@code buffer} as one shared segment. */
    void write(Buffer buffer) {
        Segment segment = new Segment(data, 0, data.length, true, false);
        // An empty buffer gets a one-segment ring that links to itself.
        if (buffer.head == null) {
            segment.prev = segment;
            segment.next = segment;
            buffer.head = segment;
        } else {
            // head.prev is the last segment of the circular list, so pushing after it appends at
            // the end.
            buffer.head.prev.push(segment);
        }
        buffer.size += data.length;
    }

    @Override
    public boolean equals(Object o) {
        return o == this || o instanceof ByteString && ((ByteString) o).size() == data.length
                && ((ByteString) o).rangeEquals(0, data, 0, data.length);
    }

    @Override
    public int hashCode() {
        // Caches the hash in the field; a computed hash of zero is worked out again on each call.
        return hash != 0 ? hash : (hash = Arrays.hashCode(data));
    }

    @Override
    public String toString() {
        return "[size=" + data.length + " hex=" + hex() + "]";
    }
}
