// Stand-in for the log library: prints through android.util.Log (tag "ZLLog") and appends to
// <path>/zl_sdk.log, each as switched and at or above the set level. Upload belongs to the
// data-report service, which is not rebuilt, so only its switch is kept.
package com.fennolor.log;

import android.util.Log;

import com.fennolor.log.constants.LogLevel;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ZLLog {

    private static final String TAG = "ZLLog";
    private static final String FILE_NAME = "zl_sdk.log";
    private static final ZLLog INSTANCE = new ZLLog();

    private volatile boolean printEnabled = true;
    private volatile boolean saveEnabled = false;
    private volatile boolean uploadEnabled = false;
    private volatile LogLevel logLevel = LogLevel.DEBUG;
    private volatile String path;

    private ZLLog() {
    }

    public static ZLLog getInstance() {
        return INSTANCE;
    }

    public void d(String msg) {
        log(LogLevel.DEBUG, String.valueOf(msg), null);
    }

    public void d(String tag, String msg) {
        log(LogLevel.DEBUG, tag + " " + msg, null);
    }

    public void i(String code, String msg) {
        log(LogLevel.INFO, "[" + code + "] " + msg, null);
    }

    public void e(String code, Exception e) {
        log(LogLevel.ERROR, "[" + code + "] " + e, e);
    }

    public void important(String code, String msg) {
        log(LogLevel.WARN, "[" + code + "] " + msg, null);
    }

    public void setPath(String dir) {
        path = dir;
    }

    public void setPrintEnabled(boolean enabled) {
        printEnabled = enabled;
    }

    public void setUploadEnabled(boolean enabled) {
        uploadEnabled = enabled;
    }

    public void setSaveEnabled(boolean enabled) {
        saveEnabled = enabled;
    }

    public void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    private void log(LogLevel level, String msg, Throwable tr) {
        if (level.ordinal() < logLevel.ordinal()) {
            return;
        }
        if (printEnabled) {
            switch (level) {
                case DEBUG:
                    Log.d(TAG, msg);
                    break;
                case INFO:
                    Log.i(TAG, msg);
                    break;
                case WARN:
                    Log.w(TAG, msg);
                    break;
                default:
                    Log.e(TAG, msg, tr);
                    break;
            }
        }
        String dir = path;
        if (saveEnabled && dir != null) {
            save(dir, level, msg, tr);
        }
    }

    private synchronized void save(String dir, LogLevel level, String msg, Throwable tr) {
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            Log.w(TAG, "cannot create log dir " + dir);
            return;
        }
        StringBuilder line = new StringBuilder();
        line.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()))
                .append(' ').append(level.name()).append(' ').append(msg).append('\n');
        if (tr != null) {
            StringWriter trace = new StringWriter();
            tr.printStackTrace(new PrintWriter(trace));
            line.append(trace);
        }
        FileWriter writer = null;
        try {
            writer = new FileWriter(new File(folder, FILE_NAME), true);
            writer.write(line.toString());
        } catch (IOException e) {
            Log.w(TAG, "cannot write log file", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                    // nothing more to do
                }
            }
        }
    }
}
