/*
 * Event that delivers a fixed boolean to a FlagListener; accept casts its argument, so that
 * argument must be a FlagListener.
 */
package unnamed;

public final class FlagConsumer implements ListenerEvent {
    public final boolean flag;

    public FlagConsumer(boolean z) {
        this.flag = z;
    }

    @Override
    public final void accept(Object obj) {
        boolean z = this.flag;
        ((FlagListener) obj).onFlagChanged(z);
    }
}
