// Stand-in for the Gson piece's JsonSyntaxException: gson's com.google.gson.JsonSyntaxException.
package unnamed;

public class JsonSyntaxException extends com.google.gson.JsonSyntaxException {
    public JsonSyntaxException(Throwable cause) {
        super(cause);
    }
}
