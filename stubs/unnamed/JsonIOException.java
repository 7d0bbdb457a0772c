// Stand-in for the Gson piece's JsonIOException: gson's com.google.gson.JsonIOException.
package unnamed;

public class JsonIOException extends com.google.gson.JsonIOException {
    public JsonIOException(Throwable cause) {
        super(cause);
    }
}
