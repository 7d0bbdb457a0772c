package unnamed;

import java.util.Calendar;
import java.util.Date;

/**
 * Parts of a date as the screens and analytics show them.
 */
public class DateFormatter {

    /** The one-character weekday name of the date, e.g. "一" for Monday. */
    public static String weekdayOf(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return AppUtils.weekdayChar(calendar.get(Calendar.DAY_OF_WEEK));
    }

    /** The hour of the date, 0 to 23. */
    public static int hourOf(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /** True when the date lies less than the given milliseconds before or after now. */
    public static boolean isWithin(Date date, long millis) {
        return Math.abs(System.currentTimeMillis() - date.getTime()) < millis;
    }
}
