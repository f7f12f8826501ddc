/*
 * Checks that a SegmentedByteString built over a Buffer's ring of segments reads, compares, hashes
 * and slices exactly like the flat 13 bytes "Hello, world!". helloWorld builds that ring by hand.
 * Each test then compares the result with plain byte arrays or with a ByteString.
 */
package app.bytes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class SegmentedByteStringTest {
    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /** "Hello, world!" over two segments: the first already read up to pos 2, the second longer than taken. */
    private static SegmentedByteString helloWorld() {
        Segment first = new Segment(utf8("__Hello, "), 2, 9, false, true);
        // With next and prev pointing at itself, the first segment is a one-segment ring before
        // push adds the second.
        first.next = first;
        first.prev = first;
        first.push(new Segment(utf8("world!!!"), 0, 8, false, true));
        Buffer buffer = new Buffer();
        buffer.head = first;
        // The 7 bytes left in the first segment plus all 8 of the second make 15. The byte string
        // takes only the first 13 of them, which leaves out the trailing "!!".
        buffer.size = 15;
        return new SegmentedByteString(buffer, 13);
    }

    @Test
    public void givesBackTheSegmentsBytes() {
        SegmentedByteString bytes = helloWorld();
        assertArrayEquals(utf8("Hello, world!"), bytes.toByteArray());
        assertEquals(13, bytes.size());
        // Index 7 is the first byte of the second segment, because the first segment supplies
        // indices 0 to 6.
        assertEquals('w', bytes.getByte(7));
        assertEquals("48656c6c6f2c20776f726c6421", bytes.hex());
    }

    @Test
    public void equalsPlainByteStringOfSameBytes() {
        ByteString plain = new ByteString(utf8("Hello, world!"));
        assertEquals(plain, helloWorld());
        assertEquals(helloWorld(), plain);
        // The hash must match the plain one, since the two compare equal in both directions.
        assertEquals(plain.hashCode(), helloWorld().hashCode());
        assertNotEquals(helloWorld(), new ByteString(utf8("Hello, world?")));
    }

    @Test
    public void substringAcrossTwoSegments() {
        SegmentedByteString bytes = helloWorld();
        assertEquals(", wo", bytes.substring(5, 9).utf8());
        // Index 6 is the first segment's last byte, so the three compared bytes span both
        // segments.
        assertTrue(bytes.rangeEquals(6, utf8(" wo"), 0, 3)); // from the first segment's last byte
        assertFalse(bytes.rangeEquals(6, utf8(" wO"), 0, 3));
    }
}
