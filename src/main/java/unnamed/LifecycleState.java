package unnamed;

/**
 * While the observer runs, currentState holds the lower of the old and target states; it moves to
 * the target only after the observer returns.
 */
public final class LifecycleState {
    public State currentState;
    public Observer observer;


    public final void onStateChanged(Event event, Transition transition) {
        State toState = transition.getTargetState();
        State referenceState = currentState;

        if (toState.compareTo(referenceState) < 0) {
            referenceState = toState;
        }
        currentState = referenceState;

        observer.onStateChanged(event, transition);
        currentState = toState;
    }
}
