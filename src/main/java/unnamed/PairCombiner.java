/*
 * Two-argument fold step whose kind byte selects the behaviour; each kind takes an accumulator and
 * a ContextElement. Kind 0 builds a comma-separated string, kind 1 merges the element into a
 * context while keeping any interceptor outermost, and kinds 2 and 3 add the element with plus.
 * Kinds 4 to 6 return the accumulator or a count without using the element's data, kind 7 returns
 * null, and any other kind returns the state accumulator unchanged.
 */
package unnamed;

public final class PairCombiner implements PairFunction {
    public final byte kind;

    public PairCombiner(byte b) {
        this.kind = b;
    }

    @Override
    public final Object combine(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                String str = (String) obj;
                ContextElement element = (ContextElement) obj2;
                str.getClass();
                element.getClass();
                // Joins element strings with commas, e.g. "" then A gives "A", and "A" then B
                // gives "A, B".
                return str.length() == 0 ? element.toString() : str + ", " + element;
            }
            case 1: {
                TaskContext context = (TaskContext) obj;
                ContextElement element = (ContextElement) obj2;
                context.getClass();
                element.getClass();
                // Any element with the same key is removed from the accumulated context first, so
                // the newer element replaces it.
                TaskContext remaining = context.minusKey(element.getKey());
                EmptyTaskContext empty = EmptyTaskContext.INSTANCE;
                if (remaining == empty) {
                    return element;
                }
                // An interceptor found in the context is taken out and re-attached as the outer
                // part of the join; e.g. a context holding X and an interceptor, plus element Y,
                // becomes ((X, Y), interceptor).
                InterceptorKey key = InterceptorKey.INSTANCE;
                ContextInterceptor interceptor = (ContextInterceptor) remaining.get(key);
                if (interceptor == null) {
                    return new JoinedContext(remaining, element);
                }
                TaskContext withoutInterceptor = remaining.minusKey(key);
                return withoutInterceptor == empty ? new JoinedContext(element, interceptor) : new JoinedContext(new JoinedContext(withoutInterceptor, element), interceptor);
            }
            case 2:
                return ((TaskContext) obj).plus((ContextElement) obj2);
            case 3:
                return ((TaskContext) obj).plus((ContextElement) obj2);
            case 4: {
                boolean value = (Boolean) obj;
                ContextElement element = (ContextElement) obj2;
                return value;
            }
            case 5: {
                int count = (Integer) obj;
                ContextElement element = (ContextElement) obj2;
                // Counts elements, one per call, ignoring their content.
                return count + 1;
            }
            case 6: {
                ContextElement element = (ContextElement) obj2;
                return obj;
            }
            case 7:
                // Only a null accumulator is expected; a non-null one is reported through
                // PlaybackUtils.onUnexpectedState, and the result is null either way.
                if (obj == null) {
                    ContextElement element = (ContextElement) obj2;
                } else {
                    PlaybackUtils.onUnexpectedState();
                }
                return null;
            default: {
                ThreadContextState state = (ThreadContextState) obj;
                ContextElement element = (ContextElement) obj2;
                return state;
            }
        }
    }
}
