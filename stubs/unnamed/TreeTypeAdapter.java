// Stand-in for the Gson piece's TreeTypeAdapter: reads and writes a type through a JSON tree with
// gson's JsonSerializer/JsonDeserializer; a missing half goes to the adapter com.google.gson.Gson
// gives for the type.
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;

public final class TreeTypeAdapter<T> extends TypeAdapter<T> {
    public final JsonSerializer<T> serializer;
    public final JsonDeserializer<T> deserializer;
    public final Gson gson;
    public final TypeToken<T> typeToken;
    /**
     * Stored but never read in this stub: when a serializer or deserializer is missing, the
     * fallback is a new GsonTypeAdapter for the type. Gson's TreeTypeAdapter instead passes
     * skipPast to gson.getDelegateAdapter, so that the fallback passes over the factory that built
     * this adapter.
     */
    public final TypeAdapterFactory skipPast;

    public TreeTypeAdapter(JsonSerializer<T> serializer, JsonDeserializer<T> deserializer,
                           Gson gson, TypeToken<T> typeToken, TypeAdapterFactory skipPast) {
        this.serializer = serializer;
        this.deserializer = deserializer;
        this.gson = gson;
        this.typeToken = typeToken;
        this.skipPast = skipPast;
    }

    @Override public T read(JsonReader reader) {
        if (deserializer == null) {
            return new GsonTypeAdapter<T>(gson, typeToken.getType()).read(reader);
        }
        JsonElement tree = Streams.parse(reader.delegate);
        if (tree.isJsonNull()) {
            return null;
        }
        return deserializer.deserialize(tree, typeToken.getType(), new Context());
    }

    @Override public void write(JsonWriter out, T value) throws IOException {
        if (serializer == null) {
            new GsonTypeAdapter<T>(gson, typeToken.getType()).write(out, value);
            return;
        }
        if (value == null) {
            out.nullValue();
            return;
        }
        Streams.write(serializer.serialize(value, typeToken.getType(), new Context()), out.delegate);
    }

    /** Hands nested values back to gson. */
    public final class Context implements JsonSerializationContext, JsonDeserializationContext {
        @Override public JsonElement serialize(Object src) {
            return gson.toJsonTree(src);
        }

        @Override public JsonElement serialize(Object src, Type typeOfSrc) {
            return gson.toJsonTree(src, typeOfSrc);
        }

        @SuppressWarnings("unchecked")
        @Override public <R> R deserialize(JsonElement json, Type typeOfT) {
            return (R) gson.fromJson(json, typeOfT);
        }
    }
}
