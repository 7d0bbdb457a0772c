// Stand-in for the Gson piece's JsonReader, handing on to gson's com.google.gson.stream.JsonReader.
// The piece reads without checked exceptions: a read failure is thrown as JsonSyntaxException.
package unnamed;

import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.Reader;

/**
 * Each call goes to gson's stream JsonReader, but an IOException from it comes back as an
 * unchecked JsonSyntaxException wrapping it, where gson's own reader declares IOException.
 */
public class JsonReader {
    public final com.google.gson.stream.JsonReader delegate;

    public JsonReader(Reader in) {
        delegate = new com.google.gson.stream.JsonReader(in);
    }

    public JsonToken peek() {
        try {
            return delegate.peek();
        } catch (IOException e) {
            throw new JsonSyntaxException(e);
        }
    }

    public void nextNull() {
        try {
            delegate.nextNull();
        } catch (IOException e) {
            throw new JsonSyntaxException(e);
        }
    }

    public void beginObject() {
        try {
            delegate.beginObject();
        } catch (IOException e) {
            throw new JsonSyntaxException(e);
        }
    }

    public void endObject() {
        try {
            delegate.endObject();
        } catch (IOException e) {
            throw new JsonSyntaxException(e);
        }
    }

    public boolean hasNext() {
        try {
            return delegate.hasNext();
        } catch (IOException e) {
            throw new JsonSyntaxException(e);
        }
    }

    public String nextName() {
        try {
            return delegate.nextName();
        } catch (IOException e) {
            throw new JsonSyntaxException(e);
        }
    }

    public void skipValue() {
        try {
            delegate.skipValue();
        } catch (IOException e) {
            throw new JsonSyntaxException(e);
        }
    }
}
