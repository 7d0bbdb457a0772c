// Stand-in for the Gson piece's JsonIOException: a JSON read or write that failed for an I/O reason,
// a gson com.google.gson.JsonParseException (gson's own JsonIOException is final).
package unnamed;

public class JsonIOException extends com.google.gson.JsonParseException {
    public JsonIOException(Throwable cause) {
        super(cause);
    }
}
