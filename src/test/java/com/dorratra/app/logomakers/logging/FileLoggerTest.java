/*
 * Writes 1,100 lines through FileLogger.info and checks that the log file is cut back to its most
 * recent thousand lines. waitForLines polls until the file holds exactly 1000 lines ending with
 * the final message, and treats a missing file as empty so the gap between the trim's delete and
 * its rewrite does not fail the test. The plain Application config keeps the app's own Application
 * class from running.
 */
package com.dorratra.app.logomakers.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FileLoggerTest {

    private static List<String> waitForLines(File file, String last) throws Exception {
        List<String> lines = new ArrayList<>();
        // 2400 polls at 50 ms give about two minutes for the writes and the trim to finish.
        for (int i = 0; i < 2400; i++) {
            try {
                lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
            } catch (NoSuchFileException e) {
                // Caught between the trim's delete and its rewrite.
                lines = new ArrayList<>();
            }
            // The last line is appended before the trim runs, so wait for both.
            if (lines.size() == 1000 && lines.get(lines.size() - 1).endsWith(last)) {
                return lines;
            }
            Thread.sleep(50);
        }
        // The message includes the last line seen, to show whether writing or trimming stalled.
        throw new AssertionError("log never reached " + last + ": " + (lines.isEmpty() ? "empty" : lines.get(lines.size() - 1)));
    }

    @Test
    public void logFileIsTrimmedToItsLastThousandLinesOnceOver45k() throws Exception {
        // The logger keeps the file of its first caller; start it afresh for this app.
        Field instance = FileLogger.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        FileLogger.getInstance(RuntimeEnvironment.getApplication());
        File file = new File(FileLogger.getLogFile().getPath());
        // More than a thousand lines, so the file must pass the trim point and the cut becomes
        // visible.
        for (int i = 0; i < 1100; i++) {
            // The null third argument means no throwable is attached.
            FileLogger.info("T", "line " + i + " padded to make the file grow", null);
        }
        List<String> lines = waitForLines(file, "line 1099 padded to make the file grow");
        assertTrue(lines.get(0).endsWith(" - T: line 100 padded to make the file grow"));
    }
}
