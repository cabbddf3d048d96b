/*
 * Adapter that turns a WebView script result into a Boolean for a Processor.
 */
package unnamed;

import android.webkit.ValueCallback;

/**
 * Turns evaluateJavascript's JSON answer into a Boolean for the callback: only "true" is true.
 */
public final class JsValueCallback implements ValueCallback<String> {
    public final Processor callback;

    public JsValueCallback(Processor callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(String value) {
        // Compared as text, so null, false and a string result "true" (which arrives with its own
        // quotes) all give false.
        this.callback.process(Boolean.valueOf("true".equals(value)));
    }
}
