/*
 * Adapts Android's platform SSLSockets API to the AlpnSupport interface for ALPN. It checks
 * whether a socket is one the platform can configure, writes the protocol names into the socket's
 * SSL parameters, and reads back the negotiated protocol.
 */
package unnamed;

import android.net.ssl.SSLSockets;
import android.os.Build;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

public final class AndroidSocketAdapter implements AlpnSupport {

    @Override
    public boolean isSocketSupported(SSLSocket socket) {
        return SSLSockets.isSupportedSocket(socket);
    }

    @Override
    public String getSelectedProtocol(SSLSocket sslSocket) {
        String protocol = sslSocket.getApplicationProtocol();
        // An empty string from getApplicationProtocol means nothing was negotiated, so both it and
        // null are reported as null.
        if (protocol == null || protocol.equals("")) {
            return null;
        }

        return protocol;
    }

    @Override
    public boolean isPlatformSupported() {
        ClientConfig config = ClientConfig.INSTANCE;
        // Requires API level 29, where SSLSockets and application protocols on SSLParameters
        // exist, as well as the platform check.
        if (ListUtils2.isPlatformAvailable() && Build.VERSION.SDK_INT >= 29) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void configureProtocols(SSLSocket sslSocket, String str, List protocols) throws IOException {

        try {
            ApiCompat.enableSessionTickets(sslSocket);
            SSLParameters params = sslSocket.getSSLParameters();

            ClientConfig config = ClientConfig.INSTANCE;
            List names = ListUtils2.protocolNames(protocols);
            // Protocol objects are converted to their names first. The change takes effect only
            // once the parameters are written back with setSSLParameters.
            params.setApplicationProtocols((String[])names.toArray(new String[0]));
            sslSocket.setSSLParameters(params);

        } catch (IllegalArgumentException e) {
            // When the platform rejects the parameters, the error surfaces as an IOException, so
            // callers handle it like other socket errors.
            throw new IOException("Android internal error", e);
        }
    }


}
