// Stand-in for the OkHttp piece's Request and its Builder (no member of them is called).
package unnamed;

public final class Request {
    public static final class Builder {
    }
}
