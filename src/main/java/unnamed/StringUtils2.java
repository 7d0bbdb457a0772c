package unnamed;

import android.text.TextUtils;

/**
 * Joins items with a delimiter between them, e.g. ["12","34"] with "," gives "12,34".
 */
public class StringUtils2 {

    public static String join(String delimiter, Iterable<?> items) {
        return TextUtils.join(delimiter, items);
    }
}
