/*
 * Writes log lines to logcat and appends them, with a timestamp, to a text file in the app's
 * external cache directory. getInstance must run first: it stores the context, creates the file
 * and starts a single-thread executor, and file writes made before that are dropped. Each log call
 * formats its line on the caller's thread and passes it to the executor. The executor appends the
 * line under a shared lock and trims the file to its last 1000 lines once it grows past 45000
 * bytes.
 */
package com.dorratra.app.logomakers.logging;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileLogger {
    private static FileLogger instance = null;
    private static Context appContext;

    private static File logFile;
    private static String TAG = "Log";
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    private static ExecutorService executor;

    private FileLogger() {

    }

    /**
     * Only the first call's context is kept; later calls return the same instance whatever context
     * they pass.
     */
    public static FileLogger getInstance(Context context) {
        if (instance == null) {
            instance = new FileLogger();
            appContext = context;
            createLogFile();
            // With one thread, records are written in the order they were submitted.
            executor = Executors.newFixedThreadPool(1);
        }

        return instance;
    }

    private static void createLogFile() {
        File outputFolder = appContext.getExternalCacheDir();

        // The file name is TAG plus ".txt", which equals the string used as the write lock below.
        logFile = new File(outputFolder, TAG + ".txt");

        try {
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null until getInstance has created the file; a failure while building the Uri is
     * printed and also yields null.
     */
    public static Uri getLogFile() {
        if (logFile == null) {
            return null;
        }

        Uri uri = null;

        try {
            uri = Uri.fromFile(logFile);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return uri;
    }

    /**
     * Each level method logs to logcat with the same tag, text and throwable, then queues the line
     * for the file.
     */
    public static void debug(String tag, String text, Throwable throwable) {
        android.util.Log.d(tag, text, throwable);
        log(tag, text, throwable, android.util.Log.DEBUG);
    }

    public static void error(String tag, String text, Throwable throwable) {
        android.util.Log.e(tag, text, throwable);
        log(tag, text, throwable, android.util.Log.ERROR);
    }

    public static void info(String tag, String text, Throwable throwable) {
        android.util.Log.i(tag, text, throwable);
        log(tag, text, throwable, android.util.Log.INFO);
    }

    public static void verbose(String tag, String text, Throwable throwable) {
        android.util.Log.v(tag, text, throwable);
        log(tag, text, throwable, android.util.Log.VERBOSE);
    }

    public static void warning(String tag, String text, Throwable throwable) {
        android.util.Log.w(tag, text, throwable);
        log(tag, text, throwable, android.util.Log.WARN);
    }

    private static void log(String tag, String text, Throwable throwable, int priority) {
        // VERBOSE is the lowest android.util.Log priority, so every level method passes this
        // check.
        if (priority >= android.util.Log.VERBOSE) {
            // A line reads as timestamp, tag and text, such as "<yyyy-MM-dd HH:mm:ss.SSS> - Tag:
            // text"; the throwable travels separately in the record.
            writeAsync(String.format("%s - %s: %s", timestamp(), tag, text), throwable);
        }
    }

    // Synchronized because the shared SimpleDateFormat is not thread-safe.
    private static synchronized String timestamp() {
        Calendar calendar = Calendar.getInstance();
        return dateFormat.format(calendar.getTime());
    }

    private static void writeAsync(String text, Throwable throwable) {
        LogRecord record = new LogRecord(text, throwable);
        LogWriteTask task = new LogWriteTask(record);
        // Before getInstance the executor is null, and the record is discarded without notice.
        if (executor != null) {
            executor.submit(task);
        }
    }

    // Rewrites the log file so that only its last 1000 lines remain.
    private static void trimLogFile() {
        BufferedReader bufferedReader;

        try {
            FileReader fileReader = new FileReader(logFile);
            bufferedReader = new BufferedReader(fileReader);
            List<String> tail = new ArrayList<>();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                tail.add(line);
            }
            bufferedReader.close();

            int size = tail.size();

            int numberOfLines = 1000;

            if (size > numberOfLines) {
                DataOutputStream dataOutputStream;
                int start = size - numberOfLines;

                // The file is recreated empty and refilled, each line encoded as UTF-8 and
                // followed by a newline.
                logFile.delete();
                logFile.createNewFile();

                dataOutputStream = new DataOutputStream(new FileOutputStream(logFile, true));

                for (int idx = start; idx < size; idx++) {
                    String txt = tail.get(idx);
                    dataOutputStream.write(txt.getBytes(StandardCharsets.UTF_8));
                    dataOutputStream.writeByte('\n');
                }
                dataOutputStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static class LogRecord {
        public String message;
        public Throwable throwable;

        public LogRecord(String message, Throwable throwable) {
            this.message = message;
            this.throwable = throwable;
        }
    }

    static class LogWriteTask implements Runnable {

        LogRecord record;

        LogWriteTask(LogRecord record) {
            this.record = record;
        }

        @Override
        public void run() {
            try {
                // The interned file name literal serves as a shared lock for all writers.
                synchronized ("Log.txt") {
                    DataOutputStream out = null;
                    try {
                        out = new DataOutputStream(new FileOutputStream(logFile, true));
                        out.write(record.message.getBytes(StandardCharsets.UTF_8));
                        out.writeByte('\n');

                        if (record.throwable != null) {
                            // The stack trace follows the message line through the same stream
                            // before the flush.
                            PrintStream ps = new PrintStream(out);
                            record.throwable.printStackTrace(ps);
                        }

                        out.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (out != null) {
                                out.close();

                                if (logFile.exists()) {
                                    // Trimming runs inside the lock after the stream is closed, so
                                    // no other write task touches the file while it is rewritten.
                                    // The size test is in bytes, while the trim keeps a count of
                                    // lines.
                                    if (logFile.length() > 45000) {
                                        trimLogFile();
                                    }
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Throwable throwable) {
                // Any failure is printed instead of being passed on, and later queued records
                // still run.
                throwable.printStackTrace();
            }
        }
    }
}
