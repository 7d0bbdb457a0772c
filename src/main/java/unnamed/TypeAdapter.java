package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

public abstract class TypeAdapter<T> {

    /**
     * Returns an adapter that writes and reads JSON nulls itself and
     * delegates all other values to this adapter.
     */
    public final TypeAdapter<T> nullSafe() {
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                if (value == null) {
                    out.nullValue();
                } else {
                    TypeAdapter.this.write(out, value);
                }
            }
            @Override
            public T read(JsonReader reader) {
                // The null token must be consumed so the reader moves past it. The wrapped adapter
                // never sees a JSON null.
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                    return null;
                }
                return TypeAdapter.this.read(reader);
            }
        };
    }

    /**
     * Converts {@code value} to a JSON tree.
     *
     * @throws JsonIOException if there was a problem writing to a JSON tree
     */
    public final JsonElement toJsonTree(T value) {
        // IOException from the tree writer is rethrown as the unchecked JsonIOException.
        try {
            JsonTreeWriter jsonWriter = new JsonTreeWriter();
            write(jsonWriter, value);
            return jsonWriter.get();
        } catch (IOException e) {
            throw new JsonIOException(e);
        }
    }

    public abstract void write(JsonWriter out, T value) throws IOException;
    public abstract T read(JsonReader reader) ;
}
