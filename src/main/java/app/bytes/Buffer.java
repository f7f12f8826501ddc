package app.bytes;

/** Bytes held in a circular list of segments, from {@code head}; {@code size} counts them. */
public final class Buffer {
    /**
     * Null while empty; otherwise head.prev is the last segment.
     */
    Segment head;
    long size;
}
