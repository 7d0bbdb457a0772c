// Stand-in for the Gson piece's Element2 (its JSON element): gson's com.google.gson.JsonElement,
// so the pieces and the app share one JSON element type. A literal value is kept as it is, so a
// copy of it is itself.
package unnamed;

public abstract class Element2 extends com.google.gson.JsonElement {
    @Override public Element2 deepCopy() {
        return this;
    }
}
