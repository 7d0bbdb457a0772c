// Stand-in for the Gson piece's Types, handing on to gson's com.google.gson.internal.$Gson$Types.
package unnamed;

import java.lang.reflect.Type;

public final class Types {
    /** Resolves type variables of toResolve as seen from context (whose raw class is contextRawType). */
    public static Type resolve(Type context, Class<?> contextRawType, Type toResolve) {
        return com.google.gson.internal.$Gson$Types.resolve(context, contextRawType, toResolve);
    }
}
