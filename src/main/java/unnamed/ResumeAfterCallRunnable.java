/*
 * Wraps one AudioPlayer.resume call with the context captured at construction, so the call can be
 * posted to a handler and run later.
 */
package unnamed;

import android.content.Context;

/**
 * Posted by the playback tick once a phone call that interrupted playback has ended: resumes it.
 */
public final class ResumeAfterCallRunnable implements Runnable {
    public final Context context;
    public final byte kind;

    public ResumeAfterCallRunnable(Context context, byte kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public final void run() {
        AudioPlayer.INSTANCE.resume(context);
    }
}
