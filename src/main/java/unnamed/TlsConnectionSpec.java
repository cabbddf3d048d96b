/*
 * Describes a connection's TLS settings: whether TLS is used, whether extensions are supported,
 * and optional cipher suite and protocol name arrays, where null means whatever the socket
 * enables. The static block assembles specs through ConnectionSpecBuilder and keeps MODERN_TLS,
 * with sixteen suites and TLS 1.3 and 1.2, and CLEARTEXT, a non-TLS spec with no arrays. The
 * getters turn the stored names back into typed lists, and isCompatible tests a socket's enabled
 * protocols and suites against them. equals, hashCode and toString ignore the arrays for non-TLS
 * specs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import javax.net.ssl.SSLSocket;

public final class TlsConnectionSpec {
    public static final TlsConnectionSpec MODERN_TLS;
    public static final TlsConnectionSpec CLEARTEXT;
    public final boolean tls;
    public final boolean supportsTlsExtensions;
    /**
     * Raw suite names. Null skips the suite check in isCompatible and prints as [all enabled].
     */
    public final String[] cipherSuites;
    public final String[] tlsVersions;

    static {
        // The second list starts with the nine suites of the first and appends seven more;
        // Arrays.copyOf gives each builder its own copy.
        CipherSuite[] accept_api = {CipherSuite.r, CipherSuite.s, CipherSuite.t, CipherSuite.l, CipherSuite.n, CipherSuite.m, CipherSuite.o, CipherSuite.q, CipherSuite.p};
        CipherSuite[] accept_api_2 = {CipherSuite.r, CipherSuite.s, CipherSuite.t, CipherSuite.l, CipherSuite.n, CipherSuite.m, CipherSuite.o, CipherSuite.q, CipherSuite.p, CipherSuite.j, CipherSuite.k, CipherSuite.h, CipherSuite.i, CipherSuite.f, CipherSuite.g, CipherSuite.e};
        ConnectionSpecBuilder builder = new ConnectionSpecBuilder();
        builder.cipherSuites(Arrays.copyOf(accept_api, accept_api.length));
        TlsVersion[] versions_2 = new TlsVersion[4];
        TlsVersion[] second = new TlsVersion[2];
        TlsVersion[] first = new TlsVersion[2];
        first[0] = TlsVersion.TLS_1_3;
        first[1] = TlsVersion.TLS_1_2;
        second[0] = TlsVersion.TLS_1_3;
        second[1] = TlsVersion.TLS_1_2;
        builder.tlsVersions(first);
        builder.supportsTlsExtensions = true;
        builder.build();
        ConnectionSpecBuilder MODERN_TLS_Builder = new ConnectionSpecBuilder();
        MODERN_TLS_Builder.cipherSuites(Arrays.copyOf(accept_api_2, accept_api_2.length));
        versions_2[0] = TlsVersion.TLS_1_3;
        versions_2[1] = TlsVersion.TLS_1_2;
        MODERN_TLS_Builder.tlsVersions(second);
        MODERN_TLS_Builder.supportsTlsExtensions = true;
        TlsConnectionSpec tlsConnectionSpec = MODERN_TLS_Builder.build();
        MODERN_TLS = tlsConnectionSpec;
        ConnectionSpecBuilder legacyBuilder = new ConnectionSpecBuilder();
        legacyBuilder.cipherSuites(Arrays.copyOf(accept_api_2, accept_api_2.length));
        versions_2[2] = TlsVersion.TLS_1_1;
        versions_2[3] = TlsVersion.TLS_1_0;
        legacyBuilder.tlsVersions(versions_2);
        legacyBuilder.supportsTlsExtensions = true;
        legacyBuilder.build();
        // Has no suites or versions, so toString prints only ConnectionSpec().
        CLEARTEXT = new TlsConnectionSpec(false, false, null, null);
    }

    public TlsConnectionSpec(boolean tls, boolean supportsTlsExtensions, String[] cipherSuites, String[] tlsVersions) {
        this.tls = tls;
        this.supportsTlsExtensions = supportsTlsExtensions;
        this.cipherSuites = cipherSuites;
        this.tlsVersions = tlsVersions;
    }

    public final List getCipherSuites() {
        // Each name is passed through CipherSuite.b.p and the results go through
        // CollectionUtils.toList; a null array returns null, not an empty list.
        String[] strArr = this.cipherSuites;
        if (strArr != null) {
            Collection destination = new ArrayList<>(strArr.length);
            for (String it : strArr) {
                destination.add(CipherSuite.b.p(it));
            }
            return CollectionUtils.toList(destination);
        }
        return null;
    }

    public final List getTlsVersions() {
        // Names are mapped with MathUtils.forJavaName; a null array again returns null.
        String[] strArr = this.tlsVersions;
        if (strArr != null) {
            ArrayList destination = new ArrayList<>(strArr.length);
            for (String it : strArr) {
                destination.add(MathUtils.forJavaName(it));
            }
            return CollectionUtils.toList(destination);
        }
        return null;
    }

    public final boolean isCompatible(SSLSocket socketObject) {
        // Only TLS specs can match. For each array, null skips the check; otherwise the intersects
        // check must pass against the socket's enabled protocols first and then its enabled
        // suites.
        if (this.tls) {
            String[] versions = this.tlsVersions;
            if (versions == null || ContentLengths.intersects(versions, socketObject.getEnabledProtocols(), VersionOrder.ORDER)) {
                String[] suites = this.cipherSuites;
                if (suites == null || ContentLengths.intersects(suites, socketObject.getEnabledCipherSuites(), CipherSuite.c)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof TlsConnectionSpec) {
            if (other != this) {
                // Two non-TLS specs are equal whatever their arrays hold; TLS specs compare both
                // arrays element by element and the extensions flag.
                if (this.tls != ((TlsConnectionSpec) other).tls) {
                    return false;
                }
                if (this.tls) {
                    if (!Arrays.equals(this.cipherSuites, ((TlsConnectionSpec) other).cipherSuites) || !Arrays.equals(this.tlsVersions, ((TlsConnectionSpec) other).tlsVersions) || this.supportsTlsExtensions != ((TlsConnectionSpec) other).supportsTlsExtensions) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // For example, take a TLS spec with both arrays null and extensions supported: (0 + 527) x
        // 31 = 16337, then (16337 + 0) x 31 = 506447, plus 0, since the last term is 1 only when
        // extensions are unsupported. All non-TLS specs hash to 17, in line with equals.
        if (this.tls) {
            Object[] arr = this.cipherSuites;
            int result = ((arr != null ? Arrays.hashCode(arr) : 0) + 527) * 31;
            Object[] arr2 = this.tlsVersions;
            int versionsHash = arr2 != null ? Arrays.hashCode(arr2) : 0;
            return ((result + versionsHash) * 31) + (this.supportsTlsExtensions ^ true ? 1 : 0);
        }
        return 17;
    }

    @Override
    public final String toString() {
        if (!this.tls) {
            return "ConnectionSpec()";
        }
        return "ConnectionSpec(cipherSuites=" + Objects.toString(getCipherSuites(), "[all enabled]")
                + ", tlsVersions=" + Objects.toString(getTlsVersions(), "[all enabled]")
                + ", supportsTlsExtensions=" + this.supportsTlsExtensions + ")";
    }
}
