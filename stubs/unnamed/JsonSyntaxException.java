// Stand-in for the Gson piece's JsonSyntaxException: JSON that does not match what is read, a gson
// com.google.gson.JsonParseException (gson's own JsonSyntaxException is final).
package unnamed;

public class JsonSyntaxException extends com.google.gson.JsonParseException {
    public JsonSyntaxException(Throwable cause) {
        super(cause);
    }
}
