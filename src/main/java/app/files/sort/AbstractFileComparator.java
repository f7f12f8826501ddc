/*
 * Base for File comparators; toString reports the concrete class's simple name.
 */
package app.files.sort;

import java.io.File;
import java.util.Comparator;

abstract class AbstractFileComparator implements Comparator<File> {
    @Override
    public String toString() {
        return this.getClass().getSimpleName();
    }
}
