/*
 * A clickable text span that, when tapped, runs a fixed accessibility action on the provider's
 * info object and passes this span's id in the action arguments.
 */
package unnamed;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

public final class AccessibilityClickableSpan extends ClickableSpan {
    public final int spanId;
    public final AccessibilityActionProvider provider;
    public final int action;

    public AccessibilityClickableSpan(final int spanId, final AccessibilityActionProvider provider, final int action) {
        this.spanId = spanId;
        this.provider = provider;
        this.action = action;
    }

    @Override
    public final void onClick(final View view) {
        final Bundle bundle = new Bundle();
        // The id lets whoever handles the action tell which of several spans was tapped.
        bundle.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", this.spanId);
        this.provider.info.performAction(this.action, bundle);
    }
}
