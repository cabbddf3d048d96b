/*
 * A Processor that casts its input to String, optionally makes it absolute, and passes it with the
 * activity and the result holder to WebAppBridge.loadPageWithHistory.
 */
package unnamed;

import ru.lorvilia.app.MainActivity;

/**
 * Opens an address in the page from the chat-info screen, keeping the page's history position
 * (WebAppBridge.loadPageWithHistory): kind 0 for the action row's pages, kind 1 for a grid item on
 * the site's own hosts (relative addresses are made absolute first).
 */
public final class PageOpenAction implements Processor {
    public final MainActivity activity;
    public final ListHolder result;
    public final byte kind;

    public PageOpenAction(MainActivity activity, ListHolder result, byte kind) {
        this.activity = activity;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public final Object process(Object input) {
        String url = (String) input;
        // Every kind other than 1 passes the address through unchanged. A non-String input fails
        // the cast above.
        if (this.kind == 1) {
            url = ViewUtils.toAbsoluteUrl(url);
        }
        WebAppBridge.loadPageWithHistory(this.activity, this.result, url);
        // Returns Unit.INSTANCE because the call produces no value.
        return Unit.INSTANCE;
    }
}
