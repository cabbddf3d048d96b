/*
 * Static helpers that decide which URLs belong to the site and rewrite them onto APP_BASE. Other
 * helpers find the live activity through MainActivity.instance and call page functions on it.
 * isAppHost is the single check behind isAllowedHost, isTrustedHost, toAppUrl and rewriteUrl.
 * toAppUrl and rewriteUrl both build their result with onAppBase, which keeps the path, query and
 * fragment. copy is a separate stream utility.
 */
package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

import ru.lorvilia.app.MainActivity;

/**
 * The site's hosts and URLs, and the bridge from pushes to the open page. The placeholder hosts all
 * stand for the one site; pages are shown on https://main.example. Not final: ArrayUtils extends it.
 */
public class ChatBridge {
    public static final String APP_BASE = "https://main.example";
    public static final String[] SITE_HOSTS = {"main.example", "legacy.example", "messenger.example",
            "examplechat.example", "examplechat-ru.example", "examplechat-com.example", "examplechat-pro.example",
            "chat.example", "portal.example", "service.example", "updates.example"};

    /** The host, or a subdomain of it, is one of the site's hosts. */
    public static boolean isAppHost(String host) {
        if (host == null) return false;
        String h = host.toLowerCase(java.util.Locale.ROOT);
        for (String site : SITE_HOSTS) {
            if (h.equals(site) || h.endsWith("." + site)) return true;
        }
        return false;
    }

    /** Links to the site's hosts stay in the WebView; the update download must come from them too. */
    public static boolean isAllowedHost(String host) {
        return isAppHost(host);
    }

    /** Requests to the site's hosts carry the app's headers and user agent. */
    public static boolean isTrustedHost(String host) {
        return isAppHost(host);
    }

    /** A page of any of the site's hosts is opened on https://main.example with the same path. */
    public static String toAppUrl(String url) {
        // Scheme and host are both checked, so mailto:, intent: or non-site links come back
        // unchanged, as does anything Uri.parse rejects.
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (("https".equals(scheme) || "http".equals(scheme)) && isAppHost(uri.getHost())) {
                return onAppBase(uri);
            }
        } catch (Exception e) {
        }
        return url;
    }

    /** The old host and plain http on the site's hosts move to https://main.example; else unchanged. */
    public static String rewriteUrl(String url) {
        try {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            // isAppHost is checked first, so a null host never reaches toLowerCase. Any subdomain
            // ending in legacy.example is moved as well, even over https.
            if (isAppHost(host) && ("http".equals(uri.getScheme()) || host.toLowerCase(java.util.Locale.ROOT).endsWith("legacy.example"))) {
                return onAppBase(uri);
            }
        } catch (Exception e) {
        }
        return url;
    }

    private static String onAppBase(Uri uri) {
        String path = uri.getEncodedPath();
        String query = uri.getEncodedQuery();
        String fragment = uri.getEncodedFragment();
        return APP_BASE + (path == null || path.length() == 0 ? "/" : path)
                + (query != null ? "?" + query : "") + (fragment != null ? "#" + fragment : "");
    }

    /** The open page shows the conversation with this user, in the foreground. */
    public static boolean isReady(int id) {
        // The activity is held weakly, so an activity that has been collected counts as not ready.
        // An id of 0 or below is never ready.
        WeakReference ref = MainActivity.instance;
        MainActivity activity = ref != null ? (MainActivity) ref.get() : null;
        return id > 0 && activity != null && activity.foreground && !activity.webDisabled && activity.incomingImId == id;
    }

    /** Calls window.fn(id[, arg]) on the open page, if the page defines fn. */
    public static void dispatch(int id, String fn, String arg) {
        WeakReference ref = MainActivity.instance;
        MainActivity activity = ref != null ? (MainActivity) ref.get() : null;
        if (activity == null) return;
        // Arguments are joined as source text: id 5 with arg "true" gives "5,true", and a null arg
        // gives "5". arg must therefore already be valid JavaScript, for example a quoted string.
        String argsJs = arg == null ? "" + id : id + "," + arg;
        // Hopped to the UI thread because the WebView may only be touched there. Nothing happens
        // when no activity is alive.
        activity.runOnUiThread(new UiTaskRunnable(activity, fn, argsJs, (byte) 7));
    }

    /** Copies the whole stream; returns the number of bytes copied. */
    public static long copy(InputStream input, OutputStream output) throws IOException {
        // Reads in 8 KB chunks until read returns -1 and counts what was written. Neither stream
        // is closed or flushed here.
        byte[] buffer = new byte[8192];
        long total = 0;
        int n;
        while ((n = input.read(buffer)) >= 0) {
            output.write(buffer, 0, n);
            total += n;
        }
        return total;
    }
}
