/*
 * Runs as a suspend lambda over a ValueCollector. invoke gets a fresh instance from create, bound
 * to the given continuation, runs its invokeSuspend with Unit and returns Unit whatever
 * invokeSuspend returned. create always builds arity 2.
 */
package unnamed;

public final class CollectorLambda extends ArityLambda implements TwoArgFunction {

    public CollectorLambda(int i2, Resumable completion) {
        super(i2, completion);
    }


    @Override
    public final Object invoke(Object obj, Object continuation) {
        ValueCollector collector = (ValueCollector) obj;
        BaseContinuation block = (CollectorLambda) create((Resumable) continuation, collector);
        Unit unit = Unit.INSTANCE;
        block.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Resumable create(Resumable completion, Object obj) {
        CollectorLambda suspendLambda = new CollectorLambda(2, completion);
        return suspendLambda;
    }
}
