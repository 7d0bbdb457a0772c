// Stand-in for the Gson piece's ConstructorConstructor: finds how to construct a type, handing on
// to gson's com.google.gson.internal.ConstructorConstructor (no instance creators, no filters).
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.Collections;

public final class ConstructorConstructor {
    public final com.google.gson.internal.ConstructorConstructor delegate =
            new com.google.gson.internal.ConstructorConstructor(
                    Collections.emptyMap(), true, Collections.emptyList());

    public <T> ObjectConstructor<T> get(TypeToken<T> type) {
        final com.google.gson.internal.ObjectConstructor<T> constructor = delegate.get(type);
        return new ObjectConstructor<T>() {
            @Override public T construct() {
                return constructor.construct();
            }
        };
    }
}
