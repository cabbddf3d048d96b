/*
 * Pairs one network call with the broadcast's PendingResult, so the receiver stays alive until the
 * request is done.
 */
package unnamed;

import android.content.BroadcastReceiver;

import ru.lorvilia.app.ReplyReceiver;

/**
 * Sends the Mark-read receipt of one chat off the main thread, then finishes the broadcast that
 * started it. A failed request is dropped: the notification is already gone.
 */
public final class SeenReceiptTask implements Task {
    public final ReplyReceiver receiver;
    public final String token;
    public final String secret;
    public final int to;
    public final BroadcastReceiver.PendingResult pending;

    public SeenReceiptTask(ReplyReceiver receiver, String token, String secret, int to, BroadcastReceiver.PendingResult pending) {
        this.receiver = receiver;
        this.token = token;
        this.secret = secret;
        this.to = to;
        this.pending = pending;
    }

    @Override
    public final Object run() {
        try {
            ReplyReceiver.sendSeenReceipt(this.to, this.token, this.secret);
        } catch (Exception e) {
        } finally {
            // finish runs in finally, on success and failure alike; without it the broadcast would
            // stay pending. A PendingResult may be finished only once.
            this.pending.finish();
        }
        return Unit.INSTANCE;
    }
}
