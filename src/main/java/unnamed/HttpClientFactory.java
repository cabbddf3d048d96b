/*
 * A Task whose run builds a new OkHttpClient with okhttp's defaults on every call; keeping a
 * single client is up to the caller.
 */
package unnamed;

import okhttp3.OkHttpClient;

/**
 * Initializer of the lazily made HTTP client for the app's requests (kind 8, HttpHelper): okhttp's
 * default client.
 */
public final class HttpClientFactory implements Task {
    public final byte kind;

    public HttpClientFactory(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object run() {
        return new OkHttpClient();
    }
}
