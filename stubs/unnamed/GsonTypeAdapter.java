// Stand-in bridge for the Gson pieces: the piece-side TypeAdapter of the adapter that
// com.google.gson.Gson (the app's JSON, which the pieces use) gives for a type.
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;

public final class GsonTypeAdapter<T> extends TypeAdapter<T> {
    public final com.google.gson.TypeAdapter<T> delegate;

    @SuppressWarnings("unchecked")
    public GsonTypeAdapter(Gson gson, Type type) {
        delegate = (com.google.gson.TypeAdapter<T>) gson.getAdapter(TypeToken.get(type));
    }

    @Override public void write(JsonWriter out, T value) throws IOException {
        delegate.write(out.delegate, value);
    }

    @Override public T read(JsonReader reader) {
        try {
            return delegate.read(reader.delegate);
        } catch (IOException e) {
            throw new JsonSyntaxException(e);
        }
    }
}
