// Stand-in for the Gson piece's TypeAdapterRuntimeTypeWrapper: reads with the adapter of the
// declared type and writes a value with the adapter of its own class when that is more specific
// than the declared type.
package unnamed;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public final class TypeAdapterRuntimeTypeWrapper<T> extends TypeAdapter<T> {
    public final Gson context;
    public final TypeAdapter<T> delegate;
    public final Type type;

    public TypeAdapterRuntimeTypeWrapper(Gson context, TypeAdapter<T> delegate, Type type) {
        this.context = context;
        this.delegate = delegate;
        this.type = type;
    }

    @Override public T read(JsonReader reader) {
        return delegate.read(reader);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override public void write(JsonWriter out, T value) throws IOException {
        TypeAdapter chosen = delegate;
        if (value != null && value.getClass() != type
                && (type instanceof Class || type instanceof TypeVariable)) {
            chosen = new GsonTypeAdapter(context, value.getClass());
        }
        chosen.write(out, value);
    }
}
