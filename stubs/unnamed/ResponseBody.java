// Stand-in for the OkHttp piece's ResponseBody: the body of a response (no member of it is called).
package unnamed;

public abstract class ResponseBody {
}
