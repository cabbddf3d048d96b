/*
 * Runs an action once, on the next pre-draw pass of a view, then unregisters itself from both the
 * view tree observer and the view's attach-state listeners; if the view detaches first, it
 * unregisters without running the action. The constructor registers nothing, so the caller must
 * add the instance as both listeners. Reattachment refreshes the stored observer, because a view's
 * ViewTreeObserver can change while it is detached.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * An implementation of {@link android.view.ViewTreeObserver.OnPreDrawListener} intended to only be run once.
 */
public final class OnPreDrawOnce implements ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {
    public final Runnable action;
    public ViewTreeObserver observer;
    public final View view;

    public OnPreDrawOnce(View view, Runnable action) {
        this.view = view;
        this.observer = view.getViewTreeObserver();
        this.action = action;
    }

    @Override
    public boolean onPreDraw() {
        // An observer stops being alive once merged into another, so removal then falls back to
        // the view's current observer.
        if (observer.isAlive()) {
            observer.removeOnPreDrawListener(this);
        } else {
            view.getViewTreeObserver().removeOnPreDrawListener(this);
        }

        view.removeOnAttachStateChangeListener(this);
        action.run();
        // Returning true lets the pending frame draw.
        return true;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        observer = v.getViewTreeObserver();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (observer.isAlive()) {
            observer.removeOnPreDrawListener(this);
        } else {
            view.getViewTreeObserver().removeOnPreDrawListener(this);
        }

        view.removeOnAttachStateChangeListener(this);
    }
}
