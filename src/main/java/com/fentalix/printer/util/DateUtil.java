/*
 * Formats an epoch-millisecond timestamp with a SimpleDateFormat pattern, using the default time
 * zone and locale.
 */
package com.fentalix.printer.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtil {
    public static String timeMilisToString(long timeMilis,String pattern){
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        Calendar outCal = Calendar.getInstance();
        outCal.setTimeInMillis(timeMilis);
        return formatter.format(outCal.getTime());
    }
}
