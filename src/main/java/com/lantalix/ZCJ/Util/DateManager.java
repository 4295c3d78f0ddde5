/*
 * Turns a past timestamp in milliseconds into a short Chinese relative-time label for feed rows.
 * It gives "just now" under a minute and whole minutes ago under an hour. Today and yesterday get
 * a label plus HH:mm, then MM-dd HH:mm within 365 days and a full date beyond.
 */
package com.lantalix.ZCJ.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateManager {
    public static String distanceTimeWithBeforeTime(long beforeTime) {
        Date nowDate = new Date();
        long beforeTimeLong = nowDate.getTime() - beforeTime;
        // Whole seconds since beforeTime; a future time gives a negative value, which falls into
        // the first branch and reads as just now.
        long distanceTime = beforeTimeLong / 1000;

        Date before = new Date(beforeTime);
        String time = new SimpleDateFormat("HH:mm").format(before);

        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(nowDate);
        // Only the day of month is compared, not month or year, so the same-day and yesterday
        // checks rely on the 24- and 48-hour limits beside them.
        int nowDay = nowCalendar.get(Calendar.DAY_OF_MONTH);

        Calendar beforeCalendar = Calendar.getInstance();
        beforeCalendar.setTime(before);
        int beforeDay = beforeCalendar.get(Calendar.DAY_OF_MONTH);

        if (distanceTime < 60) {
            return "刚刚";

        } else if (distanceTime < 60 * 60) {
            // Integer division floors: 150 seconds gives 2 minutes ago.
            return distanceTime/60 + "分钟前";

        } else if (distanceTime < 60 * 60 *24 && nowDay == beforeDay) {
            return "今天 " + time;

        } else if (distanceTime < 60 * 60 * 48 && nowDay != beforeDay) {

            // Also counts a month wrap as yesterday. With before on the 31st at 23:00 and now on
            // the 1st at 02:00, nowDay is 1 and beforeDay is 31, a gap over 10, so the result is
            // yesterday 23:00.
            if (nowDay - beforeDay == 1 || (beforeDay-nowDay > 10 && nowDay == 1)) {
                return "昨天 " + time;
            } else {
                return new SimpleDateFormat("MM-dd HH:mm").format(before);
            }

        } else if (distanceTime < 60 * 60 * 24 * 365) {
            return new SimpleDateFormat("MM-dd HH:mm").format(before);

        } else {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(before);
        }
    }
}
