/*
 * Checks that ReverseFileComparator orders files opposite to the comparator it wraps: sorting by
 * name gives c, b, a.
 */
package app.files.sort;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import org.junit.Test;

public class ReverseFileComparatorTest {
    @Test
    public void sortsInTheReverseOfItsDelegate() {
        List<File> files = Arrays.asList(new File("b.jpg"), new File("c.jpg"), new File("a.jpg"));
        files.sort(new ReverseFileComparator(Comparator.comparing(File::getName)));
        assertEquals(Arrays.asList(new File("c.jpg"), new File("b.jpg"), new File("a.jpg")), files);
    }
}
