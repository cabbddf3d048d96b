/*
 * Reads the numeric code of a failed resource load. When the error holder carries only the
 * support-library boundary object, the code first converts it to a framework WebResourceError. The
 * converted error is stored back on the holder, so each holder is converted at most once.
 */
package unnamed;

import androidx.webkit.WebViewClientCompat;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import org.chromium.support_lib_boundary.WebResourceErrorBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

/**
 * Library-only part of MainWebViewClient, kept verbatim and left out of the build: androidx.webkit's
 * WebResourceErrorCompat conversion (the served android.webkit.WebViewClient hands the WebResourceError itself).
 */
abstract class MainWebViewClientLibrary extends WebViewClientCompat {
    public final void a(WebView view, WebResourceRequest request, ErrorHolder error) {
        int errorCode = -1;
        // Without this feature errorCode stays -1 and falls to ERR_INTERNET_DISCONNECTED.
        if (FeatureFlags.isSupported("WEB_RESOURCE_ERROR_GET_CODE")) {
            // A holder built from the framework error already has frameworkError set; one built
            // through the support library has only boundaryError.
            WebResourceError frameworkError = (WebResourceError) error.frameworkError;
            if (frameworkError == null) {
                // WebResourceError получаем через мост support-библиотеки и запоминаем
                CompatConverter converter = WebkitGlue.converter;
                // The boundary object is a dynamic proxy, and the converter takes its
                // InvocationHandler rather than the proxy itself.
                InvocationHandler invocationHandler =
                        Proxy.getInvocationHandler((WebResourceErrorBoundaryInterface) error.boundaryError);
                frameworkError = (WebResourceError) ((WebkitToCompatConverterBoundaryInterface) converter.boundary)
                        .convertWebResourceError(invocationHandler);
                // Cached on the holder so later reads skip the conversion.
                error.frameworkError = frameworkError;
            }
            errorCode = frameworkError.getErrorCode();
        }

        int flag = ResourceFlags.defaultFlag;
    }
}
