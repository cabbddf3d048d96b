/*
 * Callbacks with no arguments, chosen by kind. Kinds 2 and 4 return a new HTTP client, and every
 * other kind returns Unit.
 */
package unnamed;

import okhttp3.OkHttpClient;

/**
 * Small no-argument lambdas, one per kind: 2 and 4 create the HTTP clients of the image loader (ViewUtils.imageLoader)
 * and of downloads (DownloadHelper.clientPool);
 * 0 (ViewUtils image close), 1 (RevealRunnable), 3 (ChatDialogTask avatar click) and 7 (MainActivity.onResume's
 * secure-context check) are the empty "nothing more to do" callbacks.
 */
public final class CallbackHolder implements Task {
    public final byte kind;

    public CallbackHolder(byte kind) {
        this.kind = kind;
    }

    /**
     * A fresh OkHttpClient is built on every call; any reuse or pooling is up to the caller
     * holding the result.
     */
    @Override
    public final Object run() {
        switch (this.kind) {
            case 2:
            case 4:
                return new OkHttpClient();
            default:
                return Unit.INSTANCE;
        }
    }
}
