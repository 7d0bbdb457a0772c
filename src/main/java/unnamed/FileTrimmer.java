/*
 * Deletes files from a directory until at most a given number remain, taking them in the order a
 * caller-supplied comparator sorts them.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Comparator;

public final class FileTrimmer {
    public static final FilenameFilter ACCEPT_ALL = new FilenameFilter() {
        @Override
        public boolean accept(File file, String name) {
            return true;
        }
    };

    public static int trimFiles(File directory, int maxCount, Comparator<File> comparator) {
        return trimFiles(directory, ACCEPT_ALL, maxCount, comparator);
    }

    /**
     * Returns the file count left after trimming, or 0 when listFiles returns null (not a
     * directory, or an I/O error). Example: 5 files and maxCount 3 delete the first two in sorted
     * order and return 3.
     */
    public static int trimFiles(File directory, FilenameFilter filter, int maxCount, Comparator<File> comparator) {
        File[] files = directory.listFiles(filter);
        if (null == files) {
            return 0;
        }

        int fileCount = files.length;
        // Files sorted first are deleted first, so the comparator decides which ones survive.
        Arrays.sort(files, comparator);

        for (File fileHandle : files) {
            if (fileCount <= maxCount) {
                return fileCount;
            }

            fileHandle.delete();

            fileCount -= 1;
        }

        return fileCount;
    }
}
