/*
 * Base for a context element that is itself a one-entry context under a key fixed at construction.
 * fold applies the operation once, to the initial value and this element, and plus folds another
 * context onto this element through a PairCombiner.
 */
package unnamed;

public abstract class ContextElement implements ScopeElement {
    public final ScopeKey key;

    public ContextElement(ScopeKey key) {
        this.key = key;
    }

    @Override
    public final Object fold(Object initial, BiFunc operation) {
        Object it = initial;
        return operation.invoke(it, this);
    }

    @Override
    public final ScopeKey getKey() {
        return key;
    }

    @Override
    public final ScopeContext plus(ScopeContext context) {
        // Adding the empty scope changes nothing, so this element is returned without building any
        // combination.
        if (context == EmptyScope.INSTANCE) {
            return this;
        } else {
            PairCombiner acc = new PairCombiner((byte) 1);
            return (ScopeContext) context.fold(this, acc);
        }
    }

    @Override
    public ScopeElement get(ScopeKey key) {
        return AvatarCache.getElement(this, key);
    }

    @Override
    public ScopeContext minusKey(ScopeKey key) {
        return AvatarCache.removeKey(this, key);
    }
}
