package com.rallalia.zjlog;

import android.content.Context;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

import java.io.File;
import java.io.IOException;

/**
 * Where and whether ZJLog writes. Once getLogger(Context) has named the app, the appender is a
 * rolling file ZJLog/TAG.log in the app's files folder, else the console; init() puts it on the
 * root logger, which the default config's loggers log through.
 */
public class ZJLogConfig {
    public boolean enabled = true;
    public boolean loggerEnabled = true;

    private String tag = "ZJMediaPlayer";
    private File logFile = null;
    private Appender appender = null;

    public String getTag() {
        return tag;
    }

    public Logger getLogger(Context context) {
        if (context != null && logFile == null && appender == null) {
            logFile = new File(new File(context.getFilesDir(), "ZJLog"), tag + ".log");
        }
        return Logger.getLogger(tag);
    }

    public void init() {
        Logger root = Logger.getRootLogger();
        if (root.getAppender(getTag()) == null) {
            root.addAppender(getAppender());
        }
    }

    public synchronized Appender getAppender() {
        if (appender == null) {
            PatternLayout layout = new PatternLayout("%d{yyyy-MM-dd HH:mm:ss.SSS} %-5p [%c] %m%n");
            if (logFile != null) {
                try {
                    RollingFileAppender file = new RollingFileAppender(layout, logFile.getPath(), true);
                    file.setMaxFileSize("5MB");
                    file.setMaxBackupIndex(2);
                    appender = file;
                } catch (IOException e) {
                    logFile = null;
                }
            }
            if (appender == null) {
                appender = new ConsoleAppender(layout);
            }
            appender.setName(getTag());
        }
        return appender;
    }
}
