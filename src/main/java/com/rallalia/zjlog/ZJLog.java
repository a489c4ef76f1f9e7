/*
 * Static logging through log4j at error or debug level, each call gated by flags on a ZJLogConfig.
 * The first dispatch builds one cached Logger: it initialises the config, gives a non-default
 * config its own appender with additivity off, and switches on native logging. A later call with a
 * different tag replaces the cached logger with one for that tag.
 */
package com.rallalia.zjlog;

import android.util.Log;

import org.apache.log4j.Logger;

/**
 * 日志
 */
public class ZJLog {
    public static ZJLogConfig config = new ZJLogConfig();

    private static Logger logger;

    /**
     * Synchronized so the first-time setup runs once; later configs only supply appenders for new
     * tags and are never initialised.
     */
    private static synchronized Logger getLogger(ZJLogConfig config, String tag){
        if(config != null && logger == null) {
            //生成，添加
            config.init();
            logger = Logger.getLogger(tag);
            // Compared by identity: the default config adds no appender, so it logs through
            // inherited appenders.
            if (config != getDefaultConfig()) {
                logger.addAppender(config.getAppender());
                logger.setAdditivity(false);
            }
            ZJLogJni.OpenLog(true);
        }
        // An appender is added only when the logger has none named after the tag.
        if(logger != null && !tag.equals(logger.getName())){
            logger = Logger.getLogger(tag);
            if(logger.getAppender(tag) == null){
                //不存在则新添加
                if (config != getDefaultConfig()) {
                    logger.addAppender(config.getAppender());
                    logger.setAdditivity(false);
                }
            }
        }
        return logger;
    }

    public static void error(String msg) {
        ZJLogConfig __config = getDefaultConfig();
        ZJLog.logError(__config, __config.getTag(), msg);
    }

    public static void debug(String msg) {
        ZJLogConfig __config = getDefaultConfig();
        ZJLog.logDebug(__config, __config.getTag(), msg);
    }

    public static void logError(ZJLogConfig config, String tag, String msg){
        dispatch(config, tag, msg, Log.ERROR);
    }

    public static void logDebug(ZJLogConfig config, String tag, String msg){
        dispatch(config, tag, msg, Log.DEBUG);
    }

    private static boolean dispatch(ZJLogConfig config, String tag, String msg, int level){
        // Logs only if the config is non-null, both flags are on and msg is non-null; otherwise
        // returns false.
        if(config == null || !config.enabled || msg == null || !config.loggerEnabled) {
            return false;
        }
        switch (level){
            case Log.INFO: getLogger(config, tag).info(msg);break;
            case Log.WARN: getLogger(config, tag).warn(msg);break;
            case Log.ERROR: getLogger(config, tag).error(msg);break;
            // DEBUG and any unlisted level go to debug.
            default: getLogger(config, tag).debug(msg);break;
        }
        return true;
    }

    /**
     * Recreates the shared config if something set the field to null.
     */
    private static ZJLogConfig getDefaultConfig(){
        if(config == null) {
            config = new ZJLogConfig();
        }
        return config;
    }
}
