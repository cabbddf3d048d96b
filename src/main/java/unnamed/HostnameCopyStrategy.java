package unnamed;

import okhttp3.OkHttpClient;

/**
 * Initializers of the lazily made HTTP clients: kind 4 for downloads (DownloadHelper), kind 8 for
 * the app's other requests (HttpHelper). Both are okhttp's default client.
 */
public final class HostnameCopyStrategy implements Task {
    public final byte kind;

    public HostnameCopyStrategy(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object run() {
        return new OkHttpClient();
    }
}
