package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadHolder implements ValueSupplier {
    public static MainThreadHolder instance;

    public final Object value;

    public MainThreadHolder(Object obj) {
        this.value = obj;
    }

    @Override
    public Object get() {
        return this.value;
    }

    /**
     * Builds a Handler on the main looper with a MessageHandler callback, whatever thread
     * constructs this, and holds it as the value that get returns.
     */
    public MainThreadHolder() {
        this.value = new Handler(Looper.getMainLooper(), new MessageHandler(this, (byte) 0));
    }
}
