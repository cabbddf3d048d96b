/*
 * Sorts a page by the protocol that evaluateJavascript returns, which arrives JSON-quoted, so
 * every comparison includes the quote characters.
 */
package unnamed;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import ru.lorvilia.app.MainActivity;

/**
 * Answer of checkSecureContext's "location.protocol" (a JSON string). An http(s) page runs the
 * task; a blank document (about:, or no answer) means the page was lost, e.g. after a renderer
 * crash and recreate(), so the start URL (which takes pendingUrl) is loaded. Anything else
 * (chrome-error:, data:) is left to the cover and the offline panel.
 */
public final class ProtocolCallback implements ValueCallback<String> {
    public final MainActivity activity;
    public final WebView webView;
    public final Task task;

    public ProtocolCallback(MainActivity activity, WebView webView, Task task) {
        this.activity = activity;
        this.webView = webView;
        this.task = task;
    }

    @Override
    public final void onReceiveValue(String value) {
        // A secure page answers "https:" with its quotes and runs the task; an unquoted https:
        // would match nothing.
        if ("\"http:\"".equals(value) || "\"https:\"".equals(value)) {
            this.task.run();
        } else if (value == null || "\"about:\"".equals(value)) {
            // Only a null or about: answer reloads. Any other protocol falls through with no call.
            this.webView.loadUrl(MainActivity.takeStartUrl());
        }
    }
}
