package unnamed;

import java.io.IOException;
import java.net.ProtocolException;

/**
 * Writes a request over a connection and reads back the response headers and body.
 */
public interface HttpCodec {
  /**
   * Returns an output stream where the request body can be streamed.
   */
  Sink createRequestBody(Connection connection, long contentLength);

  void writeRequestHeaders(Connection connection) throws IOException;

  void flushRequest() throws IOException;

  void finishRequest() throws IOException;

  /**
   * Read and return response headers.
   */
  Response.Builder readResponseHeaders(boolean expectContinue) throws ProtocolException, RequestException;

  ResponseBody openResponseBody(Response response);
}
