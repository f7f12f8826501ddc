package app.bytes;

/** A run of bytes {@code data[pos..limit)} in a buffer's circular list. */
final class Segment {
    final byte[] data;
    /**
     * pos is the first readable byte and limit one past the last; pos <= limit.
     */
    int pos;
    int limit;
    /** The data is also held elsewhere, so it must not be written to. */
    boolean shared;
    Segment next;
    Segment prev;

    /** {@code owner}: the segment may write to its data; nothing here writes, so it is not kept. */
    Segment(byte[] data, int pos, int limit, boolean shared, boolean owner) {
        this.data = data;
        this.pos = pos;
        this.limit = limit;
        this.shared = shared;
    }

    /** Links {@code segment} in after this one. */
    void push(Segment segment) {
        segment.prev = this;
        segment.next = next;
        // next.prev is set before next is replaced; the other order would lose the old successor.
        next.prev = segment;
        next = segment;
    }
}
