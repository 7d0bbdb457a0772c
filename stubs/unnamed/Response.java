// Stand-in for the OkHttp piece's Response and its Builder (no member of them is called).
package unnamed;

public final class Response {
    public static final class Builder {
    }
}
