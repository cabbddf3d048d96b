package unnamed;

import okhttp3.OkHttpClient;

/**
 * Small no-argument lambdas, one per kind: 2 creates the image loader's HTTP client (ViewUtils.imageLoader);
 * 0 (ViewUtils image close), 1 (RevealRunnable), 3 (ChatDialogTask avatar click) and 7 (MainActivity.onResume's
 * secure-context check) are the empty "nothing more to do" callbacks.
 */
public final class CallbackHolder implements Task {
    public final byte kind;

    public CallbackHolder(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object run() {
        switch (this.kind) {
            case 2:
                return new OkHttpClient();
            default:
                return Unit.INSTANCE;
        }
    }
}
