/*
 * Contract for sending one HTTP request and reading its response over a stream: request headers
 * and body go out, then response headers, body and trailers come back, with cancel available.
 */
package unnamed;

import java.io.IOException;

public interface HttpStreamCodec
{
    void writeRequest(final HttpRequest2 request) throws IOException;

    ClosableSource openResponseBody(final HttpResponse response);

    void finishRequest();

    void cancel();

    void flushRequest();

    long reportedContentLength(final HttpResponse response);

    RequestBodySink createRequestBody(final HttpRequest2 request, final long contentLength);

    ResponseBuilder readResponseHeaders(final boolean expectContinue);

    ExchangeTrailers trailers();
}
