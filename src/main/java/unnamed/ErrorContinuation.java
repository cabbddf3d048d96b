/*
 * Bound method reference that forwards its Throwable argument to the receiver's onError and always
 * returns the unit instance, so it can act as a one-argument Processor.
 */
package unnamed;

public final class ErrorContinuation extends BoundMethodReference implements Processor {
    public ErrorContinuation(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        super(arity, receiver, owner, name, signature, flags);
    }

    @Override
    public final Object process(Object p0) {
        Throwable th = (Throwable) p0;
        ErrorHandler handler = (ErrorHandler) receiver;
        handler.onError(th);
        return UnitResult.INSTANCE;
    }
}
