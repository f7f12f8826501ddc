package app.bytes;

/** The time a source or sink may take; nothing here sets or reads one. */
public class Timeout {
}
