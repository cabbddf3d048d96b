/*
 * Wraps a platform View.AccessibilityDelegate and forwards each accessibility callback to it, so
 * callers work with one object while the platform delegate does the work. Node info arrives
 * wrapped and is unwrapped before it is forwarded. A node provider from the delegate comes back
 * wrapped in a MultiTypeHolder. performAccessibilityAction adds steps before and after the
 * delegate: it first tries actions registered as a list in a view tag, then the delegate, and then
 * a clickable-span click looked up through a second view tag.
 */
package unnamed;

import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeProvider;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public class AccessibilityDelegateCompat {
    /**
     * Shared stock platform delegate used by the no-argument constructor, so default instances add
     * no behavior of their own.
     */
    public static final View.AccessibilityDelegate DEFAULT_DELEGATE = new View.AccessibilityDelegate();
    public final View.AccessibilityDelegate delegate;
    /**
     * Created in the constructor with a reference back to this object, so each instance owns its
     * own bridge.
     */
    public final AccessibilityBridge bridge;
    public AccessibilityDelegateCompat() {
        this(DEFAULT_DELEGATE);
    }

    public AccessibilityDelegateCompat(View.AccessibilityDelegate delegate) {
        this.delegate = delegate;
        this.bridge = new AccessibilityBridge(this);
    }

    public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        return this.delegate.dispatchPopulateAccessibilityEvent(host, event);
    }

    public MultiTypeHolder getAccessibilityNodeProvider(View host) {
        AccessibilityNodeProvider provider = this.delegate.getAccessibilityNodeProvider(host);
        // A null provider stays null rather than being wrapped, so callers can test the result for
        // null just as with the platform call.
        return provider != null ? new MultiTypeHolder(provider, (byte) 2) : null;
    }

    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        this.delegate.onInitializeAccessibilityEvent(host, event);
    }

    public void onInitializeAccessibilityNodeInfo(View host, NodeInfoWrapper info) {
        // Only the wrapped platform node info object reaches the delegate.
        this.delegate.onInitializeAccessibilityNodeInfo(host, info.info);
    }

    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        this.delegate.onPopulateAccessibilityEvent(host, event);
    }

    public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
        return this.delegate.onRequestSendAccessibilityEvent(host, child, event);
    }

    /**
     * Performs the specified accessibility action on the view.
     *
     * @param host the host
     * @param action the accessibility action
     * @param args optional action arguments
     * @return true if the action was successful, false otherwise
     * @see View#performAccessibilityAction
     */
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        // view tag holding the registered accessibility actions
        List actions = (List)host.getTag(2131296696);
        // A view without the tag behaves as if it had no registered actions, so the loop runs zero
        // times.
        if (actions == null) {
            actions = Collections.EMPTY_LIST;
        }

        boolean success = false;
        for (int i = 0; i < actions.size(); ++i) {
            ActionEntry command = (ActionEntry)actions.get(i);
            // Only the first entry with a matching id is used. The break below ends the search
            // even when that entry's command is null, so later entries with the same id never run.
            if (command.getId() == action) {
                Class viewCommandArgumentClass = command.argumentClass;
                ViewCommand viewCommand = command.command;
                if (viewCommand != null) {
                    if (viewCommandArgumentClass != null) {
                        // argument classes cannot be applied here; the attempt only gets logged
                        try {
                            if (viewCommandArgumentClass.getDeclaredConstructor((Class[])null).newInstance((Object[])null) == null) {
                                throw null;
                            }
                            throw new ClassCastException();
                        } catch (Exception e) {
                            Log.e("A11yActionCompat", "Failed to execute command with argument class ViewCommandArgument: " + viewCommandArgumentClass.getName(), e);
                        }
                    }
                    // The command's result decides success; false here still lets the platform
                    // delegate try the action below.
                    success = viewCommand.perform(host);
                }
                break;
            }
        }

        if (!success) {
            // Reached only when no registered command returned true, so a successful registered
            // command skips the delegate entirely.
            success = this.delegate.performAccessibilityAction(host, action, args);
        }

        // 2131296271: action id for clicking a clickable span
        if (!success && action == 2131296271 && args != null) {
            // Falls back to -1 when the argument is absent; the lookup below then finds an entry
            // only if one was stored under that key.
            int clickableSpanId = args.getInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", -1);
            // view tag holding the clickable spans by id
            SparseArray spans = (SparseArray)host.getTag(2131296697);
            if (spans != null) {
                // Spans are held weakly, so a span that has been garbage-collected yields null and
                // no click happens.
                WeakReference reference = (WeakReference)spans.get(clickableSpanId);
                if (reference != null) {
                    ClickableSpan span = (ClickableSpan)reference.get();
                    if (span != null) {
                        // The span is clicked only if it still appears in the host's current
                        // accessibility text, so a span left in the tag after the text changed is
                        // ignored. The spans are compared by equality, not position, so a match
                        // anywhere in the text counts.
                        CharSequence text = host.createAccessibilityNodeInfo().getText();
                        ClickableSpan[] spansArray = null;
                        if (text instanceof Spanned) {
                            spansArray = ((Spanned)text).getSpans(0, text.length(), ClickableSpan.class);
                        }

                        for (int i = 0; spansArray != null && i < spansArray.length; ++i) {
                            if (span.equals(spansArray[i])) {
                                span.onClick(host);
                                success = true;
                                break;
                            }
                        }
                    }
                }
            }
        }

        // True if a registered command, the platform delegate or a span click handled the action.
        return success;
    }

    public void sendAccessibilityEvent(View host, int eventType) {
        this.delegate.sendAccessibilityEvent(host, eventType);
    }

    public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
        this.delegate.sendAccessibilityEventUnchecked(host, event);
    }
}
