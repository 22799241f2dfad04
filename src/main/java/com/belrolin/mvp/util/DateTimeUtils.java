/*
 * Time helpers: the device's current UTC offset in minutes, conversion of UTC timestamps to a
 * short day/month/year form, and millisecond durations as hours:minutes:seconds. Each method
 * builds its own formatters, so they share no state.
 */
package com.belrolin.mvp.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class DateTimeUtils {

    public static String getTimeZoneOffsetMinutes(){
        // The offset is taken at the current instant, so a daylight-saving shift in effect now
        // is included; UTC+5:30 gives "330".
        return String.valueOf((TimeZone.getDefault().getOffset(System.currentTimeMillis())/60000));
    }

    public static String formatIsoDate(String inputDate){
        DateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // The input is read as UTC, but the output formatter uses the device time zone, so 22:00
        // UTC shows as the next day in a zone more than two hours ahead.
        dateformat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;
        String formatedDate = "";
        try {
            // Text after the seconds field is not read; input that cannot be parsed returns the
            // empty string.
            date = dateformat.parse(inputDate);
            formatedDate = new SimpleDateFormat("dd/MM/yy").format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formatedDate;
    }

    public static String formatMillis(long millis) {

        // Hours do not wrap at 24: 3725000 ms gives "01:02:05" and 100 hours gives "100:00:00".
        long hours = millis / (1000 * 60 * 60);
        long minutes = (millis % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (millis % (1000 * 60)) / 1000;

        String time = "";

        if (String.valueOf(hours).length() == 1) {
            time = time.concat("0").concat(String.valueOf(hours));
        } else {
            time = time.concat(String.valueOf(hours));
        }

        time = time.concat(":");

        if (String.valueOf(minutes).length() == 1) {
            time = time.concat("0").concat(String.valueOf(minutes));
        } else {
            time = time.concat(String.valueOf(minutes));
        }

        time = time.concat(":");

        if (String.valueOf(seconds).length() == 1) {
            time = time.concat("0").concat(String.valueOf(seconds));
        } else {
            time = time.concat(String.valueOf(seconds));
        }

        return time;
    }
}
