package unnamed;

/**
 * Text from web views and the like, made safe to append: null becomes the empty string.
 */
public class StringUtils {

    public static String sanitize(String text) {
        return text == null ? "" : text;
    }
}
