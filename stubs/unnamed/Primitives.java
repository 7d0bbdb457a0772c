// Stand-in for the Gson piece's Primitives, handing on to gson's com.google.gson.internal.Primitives.
package unnamed;

import java.lang.reflect.Type;

public final class Primitives {
    public static boolean isPrimitive(Type type) {
        return com.google.gson.internal.Primitives.isPrimitive(type);
    }
}
