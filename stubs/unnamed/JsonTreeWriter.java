// Stand-in for the Gson piece's JsonTreeWriter: a JsonWriter that builds a JSON tree, handing on to
// gson's com.google.gson.internal.bind.JsonTreeWriter.
package unnamed;

import com.google.gson.JsonElement;

public final class JsonTreeWriter extends JsonWriter {
    public JsonTreeWriter() {
        super(new com.google.gson.internal.bind.JsonTreeWriter());
    }

    /** The tree written so far. */
    public JsonElement get() {
        return ((com.google.gson.internal.bind.JsonTreeWriter) delegate).get();
    }
}
