package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FabricPiecesTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void fileTrimmerDeletesTheFirstSortedFilesDownToTheCount() throws Exception {
        for (int i = 1; i <= 7; i++) {
            folder.newFile("log" + i);
        }
        Comparator<File> byName = Comparator.comparing(File::getName);
        assertEquals(5, FileTrimmer.trimFiles(folder.getRoot(), 5, byName));
        String[] left = folder.getRoot().list();
        Arrays.sort(left);
        assertArrayEquals(new String[] {"log3", "log4", "log5", "log6", "log7"}, left);
        assertEquals(2, FileTrimmer.trimFiles(folder.getRoot(), (dir, name) -> name.compareTo("log6") >= 0, 5, byName));
        assertEquals(0, FileTrimmer.trimFiles(new File(folder.getRoot(), "none"), 5, byName));
    }

    @Test
    public void androidLoggerWritesEachCallAtItsOwnLevelFromItsMinimum() {
        ShadowLog.setLoggable("Kit", Log.ASSERT);
        AndroidLogger logger = new AndroidLogger(Log.DEBUG);
        logger.verbose("Kit", "v");
        logger.debug("Kit", "d");
        logger.info("Kit", "i");
        logger.warn("Kit", "w");
        logger.error("Kit", "e");
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Kit")) {
            logged.add(item.type + item.msg);
        }
        assertEquals(Arrays.asList(Log.DEBUG + "d", Log.INFO + "i", Log.WARN + "w", Log.ERROR + "e"), logged);
    }
}
