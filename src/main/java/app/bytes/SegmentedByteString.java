/*
 * Holds the first byteCount bytes of a Buffer without copying them: it keeps references to the
 * buffer's segment arrays and marks those segments shared. The directory array describes the
 * layout. Its first half holds each segment's cumulative end offset, and its second half holds
 * where that segment's bytes start inside its array. getByte and rangeEquals find a segment by
 * binary search over the first half. Text conversions, reversal, substring and toString first
 * flatten everything into a plain ByteString, and write hands the same arrays back to a Buffer as
 * new segments.
 */
package app.bytes;

import java.util.Arrays;

final class SegmentedByteString extends ByteString {
    final transient byte[][] segments;
    /**
     * Length is twice segments.length; for segment lengths 3 and 5 starting at positions p0 and p1
     * it holds {3, 8, p0, p1}, and the last cumulative offset is the size.
     */
    final transient int[] directory;

    SegmentedByteString(Buffer buffer, int byteCount) {
        super(null);
        // Fails if the buffer holds fewer than byteCount bytes, before any segment is walked.
        Util.checkOffsetAndCount(buffer.size, 0L, byteCount);
        int segmentCount = 0;
        int segmentOffset = 0;

        // The first pass only counts the segments needed to reach byteCount, so both arrays can be
        // sized exactly; an empty segment in the chain is treated as broken state.
        for(Segment s = buffer.head; segmentOffset < byteCount; s = s.next) {
            if (s.limit == s.pos) {
                throw new AssertionError("s.limit == s.pos");
            }

            segmentOffset += s.limit - s.pos;
            ++segmentCount;
        }

        this.segments = new byte[segmentCount][];
        this.directory = new int[segmentCount * 2];
        int offset = 0;
        int segmentIndex = 0;

        for(Segment s = buffer.head; offset < byteCount; s = s.next) {
            this.segments[segmentIndex] = s.data;
            offset += s.limit - s.pos;
            // The last segment may hold more bytes than requested; clamping keeps the final
            // cumulative offset equal to byteCount.
            if (offset > byteCount) {
                offset = byteCount;
            }

            this.directory[segmentIndex] = offset;
            this.directory[this.segments.length + segmentIndex] = s.pos;
            s.shared = true;
            ++segmentIndex;
        }

    }

    /**
     * Searching for pos + 1 among the cumulative ends maps a position equal to a segment's end to
     * the next segment. With ends {3, 8}, pos 2 finds 3 at index 0; pos 3 searches 4, misses, and
     * ~insertionPoint gives 1; pos 7 finds 8 at index 1.
     */
    private int segmentIndex(int pos) {
        int i = Arrays.binarySearch(this.directory, 0, this.segments.length, pos + 1);
        return i >= 0 ? i : ~i;
    }

    private ByteString toByteStringCopy() {
        return new ByteString(this.toByteArray());
    }

    @Override
    public String utf8() {
        return this.toByteStringCopy().utf8();
    }

    @Override
    public String base64() {
        return this.toByteStringCopy().base64();
    }

    @Override
    public String hex() {
        return this.toByteStringCopy().hex();
    }

    @Override
    public ByteString toAsciiLowercase() {
        return this.toByteStringCopy().toAsciiLowercase();
    }

    @Override
    public ByteString toAsciiUppercase() {
        return this.toByteStringCopy().toAsciiUppercase();
    }

    @Override
    public byte getByte(int pos) {
        // Checks pos against size before the lookup; with ends {3, 8}, pos 4 lies in segment 1 at
        // array index 4 - 3 + p1.
        Util.checkOffsetAndCount(this.directory[this.segments.length - 1], pos, 1L);
        int segment = this.segmentIndex(pos);
        int segmentOffset = segment == 0 ? 0 : this.directory[segment - 1];
        int segmentPos = this.directory[this.segments.length + segment];
        return this.segments[segment][pos - segmentOffset + segmentPos];
    }

    @Override
    public int size() {
        return this.directory[this.segments.length - 1];
    }

    @Override
    public byte[] toByteArray() {
        // Each segment contributes its cumulative end minus the previous end, copied from its
        // start position into consecutive positions of the result.
        byte[] result = new byte[this.directory[this.segments.length - 1]];
        int segmentOffset = 0;
        int segmentCount = this.segments.length;

        for(int s = 0; s < segmentCount; ++s) {
            int segmentPos = this.directory[segmentCount + s];
            int nextSegmentOffset = this.directory[s];
            System.arraycopy(this.segments[s], segmentPos, result, segmentOffset, nextSegmentOffset - segmentOffset);
            segmentOffset = nextSegmentOffset;
        }

        return result;
    }

    @Override
    byte[] internalArray() {
        return this.toByteArray();
    }

    @Override
    public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
        if (offset >= 0 && offset <= this.size() - byteCount) {
            int s;
            // Starting at the segment holding offset, each step compares the smaller of the
            // remaining count and the bytes left in that segment. With ends {3, 8}, offset 2 and
            // count 4 compare 1 byte from segment 0, then 3 bytes from segment 1.
            for(s = this.segmentIndex(offset); byteCount > 0; ++s) {
                int segmentOffset = s == 0 ? 0 : this.directory[s - 1];
                int byteCountInSegment = Math.min(byteCount, this.directory[s] - offset);
                int segmentPos = offset - segmentOffset + this.directory[this.segments.length + s];
                if (!other.rangeEquals(otherOffset, this.segments[s], segmentPos, byteCountInSegment)) {
                    return false;
                }

                offset += byteCountInSegment;
                otherOffset += byteCountInSegment;
                byteCount -= byteCountInSegment;
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        if (offset >= 0 && offset <= this.size() - byteCount && otherOffset >= 0 && otherOffset <= other.length - byteCount) {
            int s;
            for(s = this.segmentIndex(offset); byteCount > 0; ++s) {
                int segmentOffset = s == 0 ? 0 : this.directory[s - 1];
                int byteCountInSegment = Math.min(byteCount, this.directory[s] - offset);
                int segmentPos = offset - segmentOffset + this.directory[this.segments.length + s];
                if (!Util.arrayRangeEquals(this.segments[s], segmentPos, other, otherOffset, byteCountInSegment)) {
                    return false;
                }

                offset += byteCountInSegment;
                otherOffset += byteCountInSegment;
                byteCount -= byteCountInSegment;
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else {
            // Comparing sizes first returns false on a length mismatch without reading any bytes.
            return o instanceof ByteString && ((ByteString)o).size() == this.size() && this.rangeEquals(0, (ByteString)o, 0, this.size());
        }
    }

    @Override
    public int hashCode() {
        // The inherited hash field uses 0 to mean not yet computed, so a string whose hash really
        // is 0 is recomputed on every call.
        int result = this.hash;
        if (result != 0) {
            return result;
        } else {
            int segmentOffset = 0;
            result = 1;
            int segmentCount = this.segments.length;

            for(int s = 0; s < segmentCount; ++s) {
                byte[] segment = this.segments[s];
                int segmentPos = this.directory[segmentCount + s];
                int nextSegmentOffset = this.directory[s];

                for(int end = segmentPos + (nextSegmentOffset - segmentOffset); segmentPos < end; ++segmentPos) {
                    // This is the same polynomial as Arrays.hashCode over the flattened bytes, so
                    // the result does not depend on how the bytes are split into segments.
                    result = 31 * result + segment[segmentPos];
                }

                segmentOffset = nextSegmentOffset;
            }

            this.hash = result;
            return result;
        }
    }

    @Override
    public String toString() {
        return this.toByteStringCopy().toString();
    }

    @Override
    public ByteString reverse() {
        return this.toByteStringCopy().reverse();
    }

    @Override
    public ByteString substring(int beginIndex, int endIndex) {
        return this.toByteStringCopy().substring(beginIndex, endIndex);
    }

    @Override
    void write(Buffer buffer) {
        int segmentOffset = 0;
        int segmentCount = this.segments.length;

        for(int s = 0; s < segmentCount; ++s) {
            int segmentPos = this.directory[segmentCount + s];
            int nextSegmentOffset = this.directory[s];
            int byteCount = nextSegmentOffset - segmentOffset;
            Segment segment = new Segment(this.segments[s], segmentPos, segmentPos + byteCount, true, false);
            // An empty buffer gets a one-element circular list; otherwise the segment is pushed
            // after the current tail, head.prev.
            if (buffer.head == null) {
                segment.prev = segment;
                segment.next = segment.prev;
                buffer.head = segment.next;
            } else {
                buffer.head.prev.push(segment);
            }

            segmentOffset = nextSegmentOffset;
        }

        // After the loop segmentOffset equals the total length, so the buffer's size is updated
        // once.
        buffer.size += segmentOffset;
    }
}
