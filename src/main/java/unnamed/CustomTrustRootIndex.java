/*
 * Finds the issuer certificate of a given certificate by reflectively calling a lookup method on
 * an X509TrustManager and unwrapping the TrustAnchor it returns. Equality and hashing use both the
 * manager and the method, so two indexes match only when both are equal.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public final class CustomTrustRootIndex implements IssuerCertificateIndex {
    public final X509TrustManager trustManager;
    public final Method findByIssuerAndSignatureMethod;

    public CustomTrustRootIndex(X509TrustManager trustManager, Method findByIssuerAndSignatureMethod) {
        this.trustManager = trustManager;
        this.findByIssuerAndSignatureMethod = findByIssuerAndSignatureMethod;
    }

    @Override
    public final X509Certificate findByIssuer(X509Certificate cert) {
        try {
            Object invoke = this.findByIssuerAndSignatureMethod.invoke(this.trustManager, cert);
            // A null result from the reflective call throws NullPointerException here, before the
            // cast is reached.
            invoke.getClass();
            return ((TrustAnchor) invoke).getTrustedCert();
        } catch (IllegalAccessException e) {
            // An access failure means the method cannot be called at all, so it is raised as an
            // AssertionError rather than treated as no match.
            throw new AssertionError("unable to get issues and signature", e);
        } catch (InvocationTargetException e) {
            // If the invoked method itself throws, the lookup returns null instead of propagating
            // the exception.
            return null;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof CustomTrustRootIndex) {
            CustomTrustRootIndex other = (CustomTrustRootIndex) obj;
            if (this.trustManager.equals(other.trustManager) && this.findByIssuerAndSignatureMethod.equals(other.findByIssuerAndSignatureMethod)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return (this.trustManager.hashCode() * 31) + this.findByIssuerAndSignatureMethod.hashCode();
    }

    @Override
    public final String toString() {
        return "CustomTrustRootIndex(trustManager=" + this.trustManager + ", findByIssuerAndSignatureMethod=" + this.findByIssuerAndSignatureMethod + ")";
    }
}
