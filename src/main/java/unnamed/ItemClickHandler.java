/*
 * One Processor whose kind picks the MainActivity action an input triggers; the input's type
 * differs per kind (Number, OnBackPressedCallback or String). Every kind returns null.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;

import ru.lorvilia.app.MainActivity;

/**
 * Callbacks into MainActivity, by kind: 0 the mini player's height in CSS px (page bottom
 * padding), 1 the back press (the OnBackPressedCallback), 2 a tap and 3 a long press on an
 * attachment of the chat info grid (its URL).
 */
public final class ItemClickHandler implements Processor {
    public final MainActivity activity;
    public final byte kind;

    public ItemClickHandler(MainActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object process(Object input) {
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0: {
                // Stored on the activity even when no WebView exists yet.
                mainActivity.bottomPadding = ((Number) input).intValue();
                WebView webView = mainActivity.web;
                if (webView != null) {
                    mainActivity.applyBottomPadding(webView);
                }
                return null;
            }
            case 1: {
                // A full-screen video closes first, then the full player or its queue, then the WebView's
                // history; at its start the callback steps aside for this one press, which leaves the
                // activity. Going back to the index that loadPageWithHistory recorded runs its hook once.
                if (mainActivity.customView != null) {
                    mainActivity.hideCustomView();
                    return null;
                }
                if (mainActivity.playerPanel != null && mainActivity.playerPanel.closeOnBack()) {
                    return null;
                }
                WebView webView = mainActivity.web;
                if (webView != null && webView.canGoBack()) {
                    // Read before goBack, so target is the index the WebView is going back to.
                    int target = webView.copyBackForwardList().getCurrentIndex() - 1;
                    webView.goBack();
                    PlayerStateListener hook = mainActivity.historyHook;
                    if (hook != null && target == mainActivity.historyHookIndex) {
                        // Cleared before the hook runs, so it fires at most once.
                        mainActivity.historyHook = null;
                        hook.run();
                    }
                    return null;
                }
                ((OnBackPressedCallback) input).setEnabled(false);
                mainActivity.getOnBackPressedDispatcher().onBackPressed();
                ((OnBackPressedCallback) input).setEnabled(true);
                return null;
            }
            case 2:
                try {
                    // Opens the URL with ACTION_VIEW; any failure, such as no app able to open it,
                    // is ignored.
                    mainActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse((String) input)));
                } catch (Exception e) {
                }
                return null;
            default:
                // Any other kind copies the string to the clipboard.
                ViewUtils.copyToClipboard(mainActivity, (String) input);
                return null;
        }
    }
}
