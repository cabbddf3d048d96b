/*
 * Drives MainActivity's page state from WebView callbacks. A page start either resets the gesture
 * flags or, for a Chromium error page or a retry of pendingReloadUrl within 3 s, shows the cover.
 * A visible commit injects two probe scripts that report the bottom menu, scroll position and pull
 * permission through the LorviliaApp bridge, and page finish stops the progress indicators and
 * runs a setup task. Main-frame network, 5xx and SSL failures become an error label for
 * beginPageLoad. Navigation is rewritten, kept or sent to an external app, and a renderer crash
 * tears down the WebView.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ru.lorvilia.app.MainActivity;

public final class MainWebViewClient extends android.webkit.WebViewClient {
    public final MainActivity activity;

    public MainWebViewClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
        // error-страница Chromium или быстрый повтор того же URL — показываем заглушку
        if (!StringUtils.startsWith(url, "chrome-error://", false)
                && (!url.equals(activity.pendingReloadUrl)
                    || SystemClock.elapsedRealtime() - activity.loadStartTime >= 3000L)) {
            // Reached for a normal page, or for pendingReloadUrl once 3000 ms have passed since
            // loadStartTime. For example, the same URL started 1200 ms after loadStartTime fails
            // the check and takes the cover branch instead.
            activity.loadPending = false;
            activity.atTop = true;
            activity.pullEnabled = true;
            activity.selectionMode = false;
        } else {
            // Hides the page while Chromium's error page or a fast repeat loads, leaving the
            // gesture flags as they were.
            activity.setCoverVisible(true);
        }
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        // сохранённое значение false для этого пути — сразу сбрасываем нижнее меню
        boolean resetMenu = Boolean.FALSE.equals(activity.bottomMenuByPath.get(MainActivity.normalizedPath(url)));
        // Only an explicitly stored false counts; a path with no entry or with true leaves the
        // panel untouched.
        if (resetMenu) {
            NowPlayingPanel pager = activity.playerPanel;
            if (pager != null) {
                // Clears the panel at once with zero, false and an empty string, without waiting
                // for the probe script.
                pager.update(0.0f, false, "");
            }
        }

        // Меряет видимое фиксированное нижнее меню страницы и передаёт его высоту и фон
        // в LorviliaApp.setBottomMenu; повторяется при resize и по таймеру.
        String probeJs =
            "(function(){function r(){var m=document.getElementById('BottomMenuFixed'),h=0,has=false,bg='';" +
            "if(!m&&document.readyState==='loading')return;" +
            "if(m){var cs=getComputedStyle(m),b=m.getBoundingClientRect();" +
            "if(cs.display!=='none'&&cs.visibility!=='hidden'&&+cs.opacity>.1&&b.height>0" +
            "&&b.bottom>=innerHeight-4&&b.top<innerHeight-8){" +
            "var e=document.elementFromPoint(innerWidth/2,Math.min(innerHeight-2,b.top+b.height/2));" +
            "if(e&&m.contains(e)){has=true;h=innerHeight-b.top;bg=cs.backgroundColor;}}}" +
            "try{LorviliaApp.setBottomMenu(h,has,bg||'',location.href)}catch(e){}}" +
            "r();if(!window.__xdMp){window.__xdMp=1;addEventListener('resize',r);setInterval(r,600);}})()";
        // The window.__xdMp flag keeps the resize listener and 600 ms timer to one set per
        // document, although this runs on every commit. The menu counts only if it is visible with
        // opacity above 0.1, its bottom is within 4 px of the viewport bottom, its top is above
        // innerHeight minus 8, and the element at its centre belongs to it. Height is innerHeight
        // minus top, for example 800 - 740 = 60. Bridge errors are swallowed.
        view.evaluateJavascript(probeJs, null);

        // Следит за касаниями и скроллом: сообщает, прокручена ли страница к верху
        // (LorviliaApp.setAtTop) и можно ли тянуть pull-to-refresh (LorviliaApp.setPullEnabled).
        String probeScript = "(function () {\n"
            + "    if (window.__xdScrollProbe) return;\n"
            + "    window.__xdScrollProbe = 2;\n"
            + "\n"
            + "    function scroller(el) {\n"
            + "        while (el && el !== document.body && el !== document.documentElement) {\n"
            + "            if (el.scrollHeight > el.clientHeight + 2) {\n"
            + "                var o = getComputedStyle(el).overflowY;\n"
            + "                if (o === 'auto' || o === 'scroll') return el;\n"
            + "            }\n"
            + "            el = el.parentElement;\n"
            + "        }\n"
            + "        return null;\n"
            + "    }\n"
            + "\n"
            + "    function inOverlay(el) {\n"
            + "        var n = 0;\n"
            + "        while (el && el !== document.body && n++ < 12) {\n"
            + "            var cs = getComputedStyle(el);\n"
            + "            if (cs.position === 'fixed' && cs.display !== 'none' && cs.visibility !== 'hidden') {\n"
            + "                var r = el.getBoundingClientRect();\n"
            + "                if (r.height > innerHeight * 0.6 && r.width > innerWidth * 0.6) return true;\n"
            + "            }\n"
            + "            el = el.parentElement;\n"
            + "        }\n"
            + "        return false;\n"
            + "    }\n"
            + "\n"
            + "    var lastTop = null, lastPull = null;\n"
            + "    var sx = 0, sy = 0, decided = false;\n"
            + "\n"
            + "    function sendTop(v) {\n"
            + "        v = !!v;\n"
            + "\n"
            + "        if (v === lastTop) return;\n"
            + "        lastTop = v;\n"
            + "        try { LorviliaApp.setAtTop(v); } catch (e) {}\n"
            + "    }\n"
            + "\n"
            + "    function sendPull(v) {\n"
            + "        v = !!v;\n"
            + "        if (v === lastPull) return;\n"
            + "        lastPull = v;\n"
            + "        try { LorviliaApp.setPullEnabled(v); } catch (e) {}\n"
            + "    }\n"
            + "\n"
            + "    document.addEventListener('touchstart', function (e) {\n"
            + "        var t = e.touches && e.touches[0];\n"
            + "        if (!t) return;\n"
            + "        sx = t.clientX; sy = t.clientY; decided = false;\n"
            + "\n"
            + "        var el = document.elementFromPoint(sx, sy);\n"
            + "        sendTop(scroller(el) ? scroller(el).scrollTop <= 0\n"
            + "                             : (scrollY || document.documentElement.scrollTop || 0) <= 0);\n"
            + "\n"
            + "        sendPull(!inOverlay(el));\n"
            + "    }, { passive: true, capture: true });\n"
            + "\n"
            + "    document.addEventListener('touchmove', function (e) {\n"
            + "        if (decided) return;\n"
            + "        var t = e.touches && e.touches[0];\n"
            + "        if (!t) return;\n"
            + "        var dx = Math.abs(t.clientX - sx);\n"
            + "        var dy = Math.abs(t.clientY - sy);\n"
            + "        if (dx < 8 && dy < 8) return;\n"
            + "        decided = true;\n"
            + "        if (dx > dy) sendPull(false);\n"
            + "    }, { passive: true, capture: true });\n"
            + "\n"
            + "    document.addEventListener('touchend', function () {\n"
            + "\n"
            + "        decided = false;\n"
            + "    }, { passive: true, capture: true });\n"
            + "\n"
            + "    document.addEventListener('scroll', function (e) {\n"
            + "        var t = e.target;\n"
            + "        var el = (t === document || t === document.documentElement) ? null : t;\n"
            + "        sendTop(el ? el.scrollTop <= 0\n"
            + "                   : (scrollY || document.documentElement.scrollTop || 0) <= 0);\n"
            + "    }, { passive: true, capture: true });\n"
            + "})();";
        // Installed once per document through window.__xdScrollProbe. A touch reports at-top from
        // the nearest ancestor with overflowY auto or scroll whose content is more than 2 px
        // taller than its box, otherwise from the window scroll. Pull is off inside a fixed layer
        // covering over 60% of both viewport sides, searched up to 12 ancestors deep. The first
        // move past 8 px decides the gesture: dx 20, dy 5 is horizontal and turns pull off. Values
        // are sent only when they change.
        view.evaluateJavascript(probeScript, null);

        // Handed over only after both scripts have been passed to the WebView.
        activity.checkSecureContext(view, new SecureContextTask(activity, (byte) 1));
    }

    /**
     * Main-frame failures are handled in onReceivedError(WebView, WebResourceRequest, WebResourceError).
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        View progressBar = activity.progressBar;
        if (progressBar == null) {
            ActivityUtils.throwUninitialized("progress");
            // throw null raises NullPointerException; throwUninitialized runs first so the missing view
            // is named.
            throw null;
        }
        progressBar.setVisibility(View.GONE);

        SwipeRefreshLayout refreshLayout = activity.refreshLayout;
        if (refreshLayout == null) {
            ActivityUtils.throwUninitialized("refresh");
            throw null;
        }
        // Both the layout's refresh indicator and the activity's spinner state are cleared, and
        // the splash is hidden, before the setup task goes to checkSecureContext.
        refreshLayout.setRefreshing(false);
        activity.setRefreshSpinning(false);

        activity.hideSplash();

        activity.checkSecureContext(view, new WebPageSetupTask(activity, view, url, (byte) 5));
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Subresource failures are ignored; only main-frame errors reach beginPageLoad.
        if (!request.isForMainFrame()) return;

        int errorCode = error.getErrorCode();

        // Maps the error code to a Chromium-style label. Codes outside the seven listed, such as
        // -1, fall through to ERR_INTERNET_DISCONNECTED, while -8, for example, yields
        // ERR_CONNECTION_TIMED_OUT.
        String chromeErr = "ERR_INTERNET_DISCONNECTED";
        if (errorCode != -11) {
            if (errorCode != -10) {
                if (errorCode != -8) {
                    if (errorCode != -7) {
                        if (errorCode != -6) {
                            if (errorCode != -5) {
                                if (errorCode != -2) {
                                    chromeErr = "ERR_INTERNET_DISCONNECTED";
                                } else {
                                    chromeErr = "ERR_NAME_NOT_RESOLVED";
                                }
                            } else {
                                chromeErr = "ERR_PROXY_AUTH_REQUESTED";
                            }
                        } else {
                            chromeErr = "ERR_CONNECTION_REFUSED";
                        }
                    } else {
                        chromeErr = "ERR_CONNECTION_CLOSED";
                    }
                } else {
                    chromeErr = "ERR_CONNECTION_TIMED_OUT";
                }
            } else {
                chromeErr = "ERR_UNKNOWN_URL_SCHEME";
            }
        } else {
            chromeErr = "ERR_SSL_PROTOCOL_ERROR";
        }
        Uri url = request.getUrl();
        // Recorded before beginPageLoad so that onPageStarted can recognise a quick reload of this
        // URL; a null URI stores null, which no started URL equals.
        this.activity.pendingReloadUrl = url != null ? url.toString() : null;
        this.activity.beginPageLoad(chromeErr);
    }

    @Override
    public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // Only main-frame responses of 500 or more qualify, so a 404, for example, is left to the
        // page.
        if (!request.isForMainFrame() || errorResponse.getStatusCode() < 500) return;
        // ответ с телом показываем как есть, заглушка только для пустых ответов
        if (errorResponse.getData() != null) return;

        Uri url = request.getUrl();
        this.activity.pendingReloadUrl = url != null ? url.toString() : null;
        // For example, a body-less 503 becomes the label HTTP 503.
        this.activity.beginPageLoad("HTTP " + errorResponse.getStatusCode());
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling refuses the certificate, so the load does not continue; unlike the other
        // error paths, this leaves pendingReloadUrl unchanged.
        handler.cancel();

        this.activity.beginPageLoad("ERR_SSL_PROTOCOL_ERROR");
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();

        // если адрес нужно переписать — загружаем исправленный
        String rewritten = ChatBridge.rewriteUrl(uri.toString());
        // When ChatBridge.rewriteUrl changes the address, the rewritten URL is loaded and
        // returning true stops the original navigation.
        if (!rewritten.equals(uri.toString())) {
            view.loadUrl(rewritten);
            return true;
        }

        // разрешаем только свои хосты, остальное — во внешний браузер
        if (ChatBridge.isAllowedHost(uri.getHost())) {
            // Returning false lets the WebView load an allowed host itself.
            return false;
        }

        try {
            // Any other host goes to the system as ACTION_VIEW, and returning true keeps it out of
            // the WebView; if no app can open it, the navigation is dropped.
            this.activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception ignored) {
            // нет браузера, молчим
        }
        return true;
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, final WebResourceRequest request) {
        // Returning null lets the WebView fetch every resource normally.
        return null;
    }

    @Override
    public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // The crashed WebView cannot be used again, so it is marked disabled first and then
        // detached and destroyed below.
        activity.webDisabled = true;

        String url = view.getUrl();
        if (url == null) {
            // Falls back to the stored static pendingUrl when the dead view reports no URL, so the
            // last known address is kept.
            url = MainActivity.pendingUrl;
        }
        MainActivity.pendingUrl = url;

        // A null token removes every pending callback and message on mainHandler, so no queued
        // timeout runs against the destroyed view; the timeout state is reset to 3000 ms.
        activity.mainHandler.removeCallbacksAndMessages(null);
        activity.timeoutScheduled = false;
        activity.loadTimeoutMs = 3000L;

        try {
            ViewParent parent = view.getParent();
            ViewGroup vg = parent instanceof ViewGroup ? (ViewGroup) parent : null;
            if (vg != null) {
                vg.removeView(view);
            }
        } catch (Exception ignored) {
        }

        // Each teardown step swallows its own exception, so a failure in removal does not stop
        // destruction or the rebuild post.
        try {
            view.destroy();
        } catch (Exception ignored) {
        }

        View root = activity.root;
        if (root == null) {
            ActivityUtils.throwUninitialized("root");
            throw null;
        }
        root.post(new MainActivityRunnable(activity, (byte) 9));
        // Returning true tells the system the crash was handled, so the app process is not killed.
        return true;
    }

}
