/*
 * Formats and parses dates using SimpleDateFormat instances cached per thread and per pattern. It
 * also reports the raw time-zone offset.
 */
package com.rallalia.ZJBaseUtils.Date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class ZJDate {
    /**
     * SimpleDateFormat is not thread-safe, so each thread keeps its own map from pattern to
     * formatter.
     */
    private static final ThreadLocal formatCache = new ThreadLocal() {
        @Override
        protected Map initialValue() {
            return new HashMap();
        }
    };

    public static String format2(Date date, String pattern) {
        return getFormat(pattern).format(date);
    }

    public static Date parse2(String dateString, String pattern){
        Date date=null;
        try {
            // A string that does not match the pattern returns null instead of throwing.
            date = getFormat(pattern).parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static int getZoneOffset(){
        Calendar cal = Calendar.getInstance();
        // ZONE_OFFSET is the zone's standard offset in milliseconds and excludes daylight saving,
        // for example 28800000 for UTC+8.
        return cal.get(Calendar.ZONE_OFFSET);
    }

    public static SimpleDateFormat getFormat(String pattern) {
        Map formats = (Map) formatCache.get();
        SimpleDateFormat sf =  (SimpleDateFormat) formats.get(pattern);
        if (sf == null) {
            sf = new SimpleDateFormat(pattern);
            formats.put(pattern, sf);
        }
        // The zone is reapplied on every call, so a cached formatter follows later changes to the
        // default time zone.
        TimeZone timeZone = TimeZone.getDefault();
        sf.setTimeZone(timeZone);
        return sf;
    }
}
