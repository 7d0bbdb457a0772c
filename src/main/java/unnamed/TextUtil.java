package unnamed;

/**
 * A null or zero-length text counts as empty.
 */
public class TextUtil {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
