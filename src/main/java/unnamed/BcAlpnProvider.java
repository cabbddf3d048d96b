/*
 * Implements AlpnSupport on Bouncy Castle JSSE sockets. It reads the negotiated application
 * protocol from a BCSSLSocket and reports whether ALPN is enabled from FeatureFlags2.isSupported.
 * It writes an offered protocol list into the socket's parameters only when supportsAlpn allows
 * it.
 */
package unnamed;

import java.util.List;

import javax.net.ssl.SSLSocket;

import org.bouncycastle.jsse.BCSSLParameters;
import org.bouncycastle.jsse.BCSSLSocket;

public final class BcAlpnProvider implements AlpnSupport {
    public static final AlpnFallback INSTANCE = new AlpnFallback();

    @Override
    public final boolean supportsAlpn(SSLSocket socket) {
        // Returns false for every socket, and setAlpnProtocols is gated on this result.
        return false;
    }

    @Override
    public final String getAlpnProtocol(SSLSocket socket) {
        String p = ((BCSSLSocket) socket).getApplicationProtocol();
        // An empty negotiated protocol is reported as null, the same as no protocol. A socket that
        // is not a BCSSLSocket fails the cast with ClassCastException.
        return (p == null || p.equals("")) ? null : p;
    }

    @Override
    public final boolean isAlpnEnabled() {
        return FeatureFlags2.isSupported;
    }

    @Override
    public final void setAlpnProtocols(SSLSocket socket, String str, List list) {
        if (supportsAlpn(socket)) {
            BCSSLSocket bcSocket = (BCSSLSocket) socket;
            BCSSLParameters parameters = bcSocket.getParameters();
            String[] alpnArray = (String[]) ListUtils2.toStringList(list).toArray(new String[0]);
            parameters.setApplicationProtocols(alpnArray);
            bcSocket.setParameters(parameters);
        }
    }
}
