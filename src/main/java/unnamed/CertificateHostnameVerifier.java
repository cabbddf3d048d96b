/*
 * Decides whether a TLS peer's certificate covers a hostname and serves as a stateless
 * HostnameVerifier. verify accepts only hostnames that pass isUtf8Encodable, then hands the first
 * peer certificate to matchesCertificate. That method compares names matching IP_ADDRESS_REGEX
 * with subject-alternative-name entries of type 7, and other names with type 2 entries, allowing
 * one leading wildcard label. getSubjectAlternativeNames extracts the entries for both branches.
 */
package unnamed;

import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

public final class CertificateHostnameVerifier implements HostnameVerifier {
  public static final CertificateHostnameVerifier INSTANCE = new CertificateHostnameVerifier();

  /**
   * Returns true if `certificate` matches `hostname`.
   */
  public static boolean matchesCertificate(String hostname, X509Certificate certificate) {
    // Address-style names are compared only after WindowController.normalizeAddress runs on both
    // sides, and no wildcards apply.
    if (ContentLengths.IP_ADDRESS_REGEX.pattern.matcher(hostname).matches()) {
      String normalizedHostName = WindowController.normalizeAddress(hostname);
      List<String> altNames = getSubjectAlternativeNames(certificate, 7);

      if (altNames.isEmpty()) {
        return false;
      }

      for (String altName : altNames) {
        if (ActivityUtils.areEqual(normalizedHostName, WindowController.normalizeAddress(altName))) {
          return true;
        }
      }

      return false;
    }

    // Only names that pass isUtf8Encodable are lower-cased; others keep their case.
    if (isUtf8Encodable(hostname)) {
      String hostname2 = hostname.toLowerCase(Locale.US);
      hostname = hostname2;
    }

    List<String> altNames = getSubjectAlternativeNames(certificate, 2);

    if (altNames.isEmpty()) {
      return false;
    }

    for (String altName : altNames) {
      // An empty hostname, or one that starts with '.' or ends in '..', matches no entry; entries
      // like that are skipped.
      if (!hostname.isEmpty()
              && !StringUtils.startsWith(hostname, ".", false)
              && !StringUtils.endsWith(hostname, "..", false)
              && altName != null
              && !altName.isEmpty()
              && !StringUtils.startsWith(altName, ".", false)
              && !StringUtils.endsWith(altName, "..", false)) {
        // Appending a missing trailing dot makes 'example.com' and 'example.com.' compare alike.
        String hostnameDot = hostname;
        if (!StringUtils.endsWith(hostname, ".", false)) {
          hostnameDot = hostname + ".";
        }
        String patternDot = altName;
        if (!StringUtils.endsWith(altName, ".", false)) {
          patternDot = altName + ".";
        }

        if (isUtf8Encodable(patternDot)) {
          String pattern2 = patternDot.toLowerCase(Locale.US);
          patternDot = pattern2;
        }
        // Without a '*', an exact match is needed. A wildcard counts only as a leading '*.' with
        // no other '*', never as a bare '*.', and only against a hostname at least as long as the
        // pattern.
        if (!StringUtils.contains(patternDot, "*")) {
          if (hostnameDot.equals(patternDot)) {
            return true;
          }
        } else if (StringUtils.startsWith(patternDot, "*.", false)
            && StringUtils.indexOf(patternDot, '*', 1, 4) == -1
            && hostnameDot.length() >= patternDot.length()
            && !"*.".equals(patternDot)) {
          String patternSuffix = patternDot.substring(1);
          if (StringUtils.endsWith(hostnameDot, patternSuffix, false)) {
            int suffixStartIndexInHostname = hostnameDot.length() - patternSuffix.length();
            if (suffixStartIndexInHostname <= 0) {
              return true;
            }
            // A '.' before the suffix means the '*' would cover several labels: 'a.b.example.com.'
            // has one at index 1 and fails.
            if (StringUtils.lastIndexOf(
                hostnameDot,
                '.',
                suffixStartIndexInHostname - 1,
                4) == -1) {
              return true;
            }
          }
        }
      }
    }

    return false;
  }

  /**
   * Returns the String values of entries whose type tag equals type. A certificate with no
   * extension, or one that fails to parse, gives Empty.LIST; entries shorter than two elements or
   * with null values are skipped.
   */
  public static List getSubjectAlternativeNames(
      X509Certificate certificate, int type) {
    try {
      Collection subjectAltNames = certificate.getSubjectAlternativeNames();
      if (subjectAltNames == null) {
        return Empty.LIST;
      }

      List result = new ArrayList();
      for (Object item : subjectAltNames) {
        List entry = (List) item;
        if (entry != null && entry.size() >= 2) {
          Object altNameType = entry.get(0);
          if (ActivityUtils.areEqual(altNameType, type)) {
            Object altName = entry.get(1);
            if (altName != null) {
              result.add((String) altName);
            }
          }
        }
      }
      return result;
    }
    catch (CertificateParsingException e) {
      return Empty.LIST;
    }
  }

  /**
   * True when the UTF-8 byte count equals the char count: 'ab' gives 2 vs 2, 'é' gives 2 vs 1, and
   * a surrogate pair gives 4 vs 2. An unpaired surrogate adds one byte, so it does not by itself
   * make the result false.
   */
  public static boolean isUtf8Encodable(String text) {
    int length = text.length();
    int utf8Length = 0;
    int i = 0;
    int endIndex = text.length();
    if (endIndex < 0) {
      PlaybackUtils.fail(KeyFormatter.surround(endIndex, "endIndex < beginIndex: ", " < 0"));
      return false;
    }
    if (endIndex > text.length()) {
      PlaybackUtils.failRange("endIndex > string.length: ", endIndex, " > ", text.length());
      return false;
    }

    while (i < endIndex) {
      char c = text.charAt(i);
      if ((c < 128 ? (byte)1 : c < 2048 ? 2 : (c < '\ud800' || c > '\udfff') ? 3 : 4) == 4) {
        char next;
        if (i + 1 < endIndex) {
          next = text.charAt(i + 1);
        } else {
          next = 0;
        }
        if (!(c <= '\udbff' && '\udc00' <= next && next < '\ue000')) {
          utf8Length += 1;
          ++i;
        } else {
          utf8Length += 4;
          i += 2;
        }
      } else {
        utf8Length += (c < 128 ? (byte)1 : c < 2048 ? 2 : (c < '\ud800' || c > '\udfff') ? 3 : 4);
        ++i;
      }
    }

    return length == utf8Length;
  }

  /**
   * The first peer certificate is the peer's own. An SSLException while fetching the certificates
   * gives false.
   */
  @Override
  public final boolean verify(String hostname, SSLSession session) {
    if (isUtf8Encodable(hostname)) {
      try {
        Certificate certificate = session.getPeerCertificates()[0];

        return matchesCertificate(hostname, (X509Certificate) certificate);
      }
      catch (SSLException e) {
        return false;
      }
    }

    return false;
  }
}
