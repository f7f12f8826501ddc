/*
 * Writes two UTF-8 strings into a Buffer, wraps the buffer's 16 bytes in a SegmentedByteString,
 * and prints them through ByteString's methods.
 */
package app.bytes;

import java.nio.charset.StandardCharsets;

/** Example: read a buffer's segments as one byte string, without joining them first. */
public final class BytesExample {
    public static void main(String[] args) {
        Buffer buffer = new Buffer();
        new ByteString("Hello, ".getBytes(StandardCharsets.UTF_8)).write(buffer);
        new ByteString("segments!".getBytes(StandardCharsets.UTF_8)).write(buffer);

        ByteString bytes = new SegmentedByteString(buffer, (int) buffer.size);
        System.out.println("text:      " + bytes.utf8());
        System.out.println("hex:       " + bytes.hex());
        System.out.println("base64:    " + bytes.base64());
        // Bytes 5 to 10 are ", seg": two from the first 7-byte segment and three from the second.
        System.out.println("across:    " + bytes.substring(5, 10).utf8());
        System.out.println("same text: " + bytes.equals(new ByteString("Hello, segments!".getBytes(StandardCharsets.UTF_8))));
    }
}
