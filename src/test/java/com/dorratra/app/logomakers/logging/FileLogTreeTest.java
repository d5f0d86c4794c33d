/*
 * Checks that Timber calls end up in the log file: a message at assert level and then a warning
 * are sent, and linesUpTo polls the file until the warning is its last line. The warning must be
 * written as a timestamp to the millisecond, " - ", the tag, ": " and the formatted message, and
 * the assert-level message must appear nowhere in the file. The FileLogger singleton is cleared by
 * reflection first, so the log file belongs to this test's app.
 */
package com.dorratra.app.logomakers.logging;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import timber.log.Timber;

/**
 * The app's Timber calls reach Log.txt through the FileLogTree that AppLoader plants.
 */
@RunWith(RobolectricTestRunner.class)
public class FileLogTreeTest {

    /**
     * Polls up to 200 times at 50 ms, about ten seconds, re-reading the whole file because writes
     * happen off the test thread; a missing file counts as empty.
     */
    private static List<String> linesUpTo(String last) throws Exception {
        File file = new File(FileLogger.getLogFile().getPath());
        for (int i = 0; i < 200; i++) {
            List<String> lines = file.exists() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : new ArrayList<>();
            if (!lines.isEmpty() && lines.get(lines.size() - 1).endsWith(last)) {
                return lines;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("log never reached " + last);
    }

    @Test
    public void timberMessagesAreAppendedToTheLogFileExceptAsserts() throws Exception {
        // FileLogger keeps the file of the first app in this JVM; give it this test's app.
        Field instance = FileLogger.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Rebuilt for this test's Application before any Timber call, so the lines go to the file
        // read back below.
        FileLogger.getInstance(RuntimeEnvironment.getApplication());
        // Sent before the warning, so if writes keep their order, it would already be in the file
        // by the time the warning is the last line.
        Timber.tag("LogTest").wtf("not for the file");
        Timber.tag("LogTest").w("saved %d of %d", 1, 2);
        List<String> lines = linesUpTo(" - LogTest: saved 1 of 2");
        // The %d arguments are formatted before the line is written, so the file holds "saved 1 of
        // 2".
        assertTrue(lines.get(lines.size() - 1).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} - LogTest: saved 1 of 2"));
        for (String line : lines) {
            assertFalse(line.contains("not for the file"));
        }
    }
}
