package app.files.sort;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/** Example: list a folder (the first argument, else the current one) by name, Z to A. */
public final class FileSortExample {
    public static void main(String[] args) {
        File[] files = new File(args.length > 0 ? args[0] : ".").listFiles();
        // listFiles gives null when the path is no folder or cannot be read.
        if (files == null) {
            System.err.println("Not a folder: " + (args.length > 0 ? args[0] : "."));
            return;
        }
        // Plain String order is case-sensitive, so uppercase names sort apart from lowercase ones.
        Comparator<File> byName = Comparator.comparing(File::getName);
        Arrays.sort(files, new ReverseFileComparator(byName));
        for (File file : files) System.out.println(file.getName());
    }
}
