// Stand-in for the Gson piece's JsonWriter, handing on to gson's com.google.gson.stream.JsonWriter.
package unnamed;

import java.io.IOException;
import java.io.Writer;

/**
 * Forwards each write to a gson stream JsonWriter and returns this wrapper so calls chain.
 */
public class JsonWriter {
    public final com.google.gson.stream.JsonWriter delegate;

    public JsonWriter(Writer out) {
        this(new com.google.gson.stream.JsonWriter(out));
    }

    protected JsonWriter(com.google.gson.stream.JsonWriter delegate) {
        this.delegate = delegate;
    }

    public JsonWriter nullValue() throws IOException {
        delegate.nullValue();
        return this;
    }

    public JsonWriter beginObject() throws IOException {
        delegate.beginObject();
        return this;
    }

    public JsonWriter name(String name) throws IOException {
        delegate.name(name);
        return this;
    }

    public JsonWriter endObject() throws IOException {
        delegate.endObject();
        return this;
    }
}
