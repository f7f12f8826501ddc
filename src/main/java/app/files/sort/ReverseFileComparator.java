/*
 * Inverts another File comparator's order by calling it with the two files swapped, and rejects a
 * null delegate at construction.
 */
package app.files.sort;

import java.io.File;
import java.io.Serializable;
import java.util.Comparator;

class ReverseFileComparator extends AbstractFileComparator implements Serializable {
    private final Comparator<File> delegate;

    public ReverseFileComparator(Comparator<File> delegate) {
        if (delegate == null) {
            throw new IllegalArgumentException("Delegate comparator is missing");
        } else {
            this.delegate = delegate;
        }
    }

    @Override
    public int compare(File file1, File file2) {
        return this.delegate.compare(file2, file1);
    }

    @Override
    public String toString() {
        // Appends the delegate in brackets; for a delegate whose toString is X this gives
        // ReverseFileComparator[X].
        return super.toString() + "[" + this.delegate.toString() + "]";
    }
}
