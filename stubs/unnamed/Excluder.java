// Stand-in for the Gson piece's Excluder: which classes and fields take no part in JSON, handing on
// to gson's default com.google.gson.internal.Excluder (static and transient fields, anonymous and
// local classes).
package unnamed;

import java.lang.reflect.Field;

public final class Excluder {
    public final com.google.gson.internal.Excluder delegate = com.google.gson.internal.Excluder.DEFAULT;

    public boolean excludeClass(Class<?> clazz, boolean serialize) {
        return delegate.excludeClass(clazz, serialize);
    }

    public boolean excludeField(Field field, boolean serialize) {
        return delegate.excludeField(field, serialize);
    }
}
