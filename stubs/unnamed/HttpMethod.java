// Stand-in for the Fabric piece's HttpMethod.
package unnamed;

public enum HttpMethod {
    POST
}
