package unnamed;

import java.util.Locale;

/**
 * A rating as shown beside a movie: one decimal, e.g. 8.0 for 8.
 */
public class RatingFormatter {

    public static String format(float rating) {
        return String.format(Locale.US, "%.1f", rating);
    }
}
