// Stand-in for the OkHttp piece's Connection: the connection a request is written over.
package unnamed;

public interface Connection {
}
