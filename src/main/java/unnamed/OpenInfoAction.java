/*
 * Turns the activity's pending one-shot open-info request into a chat-info screen. It first moves
 * infoBig into ViewUtils and clears it on the activity. It then converts the page's CSS-pixel
 * infoFromRect into a screen-pixel RectF, using the WebView's position on screen and the display
 * density. Finally it builds and runs a ChatDialogTask, handing it holders for the favorite flag
 * and for itself.
 */
package unnamed;

import android.graphics.RectF;
import android.webkit.WebView;

import ru.lorvilia.app.MainActivity;

/**
 * Opens the chat-info screen for the page's openInfo call. The page's infoFrom rect (CSS px: left,
 * top, width, height) becomes the screen-px origin the avatar animates from, and infoBig asks for
 * the avatar to open large; both are one-shot values the info screen reads and clears.
 */
public final class OpenInfoAction implements Runnable {
    public final boolean favorite;
    public final MainActivity activity;
    public final int peerId;
    public final String title;
    public final String photoUrl;
    public final String subtitle;

    public OpenInfoAction(boolean favorite, MainActivity activity, int peerId, String title, String photoUrl, String subtitle) {
        this.favorite = favorite;
        this.activity = activity;
        this.peerId = peerId;
        this.title = title;
        this.photoUrl = photoUrl;
        this.subtitle = subtitle;
    }

    @Override
    public final void run() {
        MainActivity a = this.activity;
        ViewUtils.infoOpenLarge = a.infoBig;
        a.infoBig = false;
        // The rect is taken and nulled at once, so a later open that sends no rect cannot reuse
        // this one.
        float[] from = a.infoFromRect;
        a.infoFromRect = null;
        WebView web = a.web;
        // Each CSS value is scaled by density and then offset by the WebView's screen origin; for
        // example, origin (0,120), density 2 and rect {10,20,40,40} give left 20, top 160, right
        // 100 and bottom 240.
        if (from != null && web != null) {
            int[] origin = new int[2];
            web.getLocationOnScreen(origin);
            float density = a.getResources().getDisplayMetrics().density;
            float left = origin[0] + from[0] * density;
            float top = origin[1] + from[1] * density;
            ViewUtils.infoOriginRect = new RectF(left, top, left + from[2] * density, top + from[3] * density);
        } else {
            // Without a rect or a WebView, the static origin is cleared so the previous screen's
            // rect does not linger.
            ViewUtils.infoOriginRect = null;
        }
        // The flag is wrapped in a mutable holder instead of passing the plain boolean.
        BooleanHolder favoriteHolder = new BooleanHolder();
        favoriteHolder.value = this.favorite;
        // The holder keeps the screen's task: back from a page it opened runs it again (PlayerStateListener kind 2).
        ListHolder reopen = new ListHolder();
        ChatDialogTask screen = new ChatDialogTask(a, this.peerId, this.title, this.photoUrl, this.subtitle, favoriteHolder, reopen);
        // The holder can be filled only after construction, because the task cannot name itself
        // among its own constructor arguments.
        reopen.value = screen;
        screen.run();
    }
}
