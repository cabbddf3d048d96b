/*
 * Starts a MockWebServer that speaks HTTPS on port 443 of whatever address main.example resolves
 * to, presenting one generated certificate that names every host in ChatBridge.SITE_HOSTS. The
 * certificate is made on the first start only and kept for the JVM's life. Creating it also
 * replaces the JVM-wide trust settings, so clients that use the defaults accept it. Each caller
 * owns the returned server and must shut it down itself.
 */
package ru.lorvilia.app;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import unnamed.ChatBridge;

/**
 * The local stand-in for the site's hosts: an HTTPS server on port 443 of the loopback address that the
 * jdk.net.hosts.file setting (src/test/resources/hosts) gives the hosts, with a certificate made here and trusted by
 * this JVM only.
 */
final class StandInServer {
    /**
     * Set once under the class lock in certificates() and never cleared, so every later server
     * presents the same certificate the trust store already holds.
     */
    private static HandshakeCertificates serverCertificates;

    private StandInServer() {
    }

    static MockWebServer start(Dispatcher dispatcher) throws Exception {
        MockWebServer server = new MockWebServer();
        server.useHttps(certificates().sslSocketFactory(), false);
        server.setDispatcher(dispatcher);
        // Port 443 lets the app's https URLs, which carry no port, reach this server; binding it
        // can fail where low ports need privileges.
        server.start(InetAddress.getByName("main.example"), 443);
        return server;
    }

    /**
     * Synchronized so that two first calls cannot each build a certificate and leave the trust
     * settings pointing at the other one.
     */
    private static synchronized HandshakeCertificates certificates() throws Exception {
        if (serverCertificates == null) {
            HeldCertificate.Builder builder = new HeldCertificate.Builder();
            for (String host : ChatBridge.SITE_HOSTS) {
                builder.addSubjectAlternativeName(host);
            }
            HeldCertificate certificate = builder.build();
            serverCertificates = new HandshakeCertificates.Builder().heldCertificate(certificate).build();
            KeyStore trust = KeyStore.getInstance("PKCS12");
            // Loading with a null stream is what initialises an empty key store;
            // setCertificateEntry throws on an unloaded store.
            trust.load(null, null);
            trust.setCertificateEntry("stand-in", certificate.certificate());
            File file = File.createTempFile("stand-in-trust", ".p12");
            file.deleteOnExit();
            try (FileOutputStream out = new FileOutputStream(file)) {
                trust.store(out, "stand-in".toCharArray());
            }
            // OkHttp builds its trust manager from the default trust store; HttpURLConnection uses the default context.
            System.setProperty("javax.net.ssl.trustStore", file.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", "stand-in");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            // The default context trusts this certificate only, so default-configured connections
            // from this JVM reject any other server.
            HandshakeCertificates client = new HandshakeCertificates.Builder()
                    .addTrustedCertificate(certificate.certificate()).build();
            SSLContext.setDefault(client.sslContext());
            HttpsURLConnection.setDefaultSSLSocketFactory(client.sslSocketFactory());
        }
        return serverCertificates;
    }
}
