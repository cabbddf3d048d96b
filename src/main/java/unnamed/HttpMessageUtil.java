/*
 * Static HTTP helpers that decide whether a response has a body and reject null arguments.
 */
package unnamed;

public abstract class HttpMessageUtil {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        ShareTarget share = ShareTarget.INSTANCE;
        ByteStringUtils.encodeUtf8("\"\\");
        ByteStringUtils.encodeUtf8("\t ,=");
    }

    public static final boolean hasBody(HttpResponse response) {
        // A response to HEAD never has a body. Otherwise any status outside 1xx, 204 and 304 has
        // one. Those statuses still count as having one when the content length is not -1 or
        // Transfer-Encoding is chunked, compared ignoring case.
        if (!ActivityUtils.areEqual((String) response.request.method, "HEAD")) {
            int code = response.code;
            if ((code < 100 || code >= 200) && code != 204 && code != 304
                    || ContentLengths.contentLength(response) != -1L
                    || "chunked".equalsIgnoreCase(HttpResponse.header(response, "Transfer-Encoding"))) {
                return true;
            }
        }
        return false;
    }

    public static final void requireNonNulls(HttpRequest request, ResponseSink sink) {
        if (request == null) {
            throw null;
        }
        if (sink == null) {
            throw null;
        }
    }
}
