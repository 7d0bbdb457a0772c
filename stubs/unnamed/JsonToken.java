// Stand-in for the Gson piece's JsonToken: the kinds of token, named as gson's
// com.google.gson.stream.JsonToken.
package unnamed;

public enum JsonToken {
    BEGIN_ARRAY, END_ARRAY, BEGIN_OBJECT, END_OBJECT, NAME, STRING, NUMBER, BOOLEAN, NULL, END_DOCUMENT
}
