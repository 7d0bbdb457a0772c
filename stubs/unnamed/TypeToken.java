// Stand-in for the Gson piece's TypeToken: a type and its raw class, handing on to gson's
// com.google.gson.reflect.TypeToken.
package unnamed;

import java.lang.reflect.Type;

public final class TypeToken<T> {
    public final com.google.gson.reflect.TypeToken<T> delegate;

    public TypeToken(com.google.gson.reflect.TypeToken<T> delegate) {
        this.delegate = delegate;
    }

    public static TypeToken<?> get(Type type) {
        return new TypeToken<>(com.google.gson.reflect.TypeToken.get(type));
    }

    public static <T> TypeToken<T> get(Class<T> type) {
        return new TypeToken<>(com.google.gson.reflect.TypeToken.get(type));
    }

    public Class<? super T> getRawType() {
        return delegate.getRawType();
    }

    public Type getType() {
        return delegate.getType();
    }

    @Override public boolean equals(Object o) {
        return o instanceof TypeToken && delegate.equals(((TypeToken<?>) o).delegate);
    }

    @Override public int hashCode() {
        return delegate.hashCode();
    }

    @Override public String toString() {
        return delegate.toString();
    }
}
