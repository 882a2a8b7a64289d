/*
 * Implements okhttp's TrustRootIndex over a fixed list of CA certificates. The constructor groups
 * them by subject principal once. findByIssuerAndSignature then looks up the group matching a
 * certificate's issuer and returns the first member whose public key verifies its signature.
 * equals and hashCode compare only that grouping.
 */
package app.trust;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.internal.tls.TrustRootIndex;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

/**
 * The map is built once in the constructor and then only read.
 */
public final class CertificateIssuerIndex implements TrustRootIndex {

    // CA certificates grouped by their subject principal.
    public final LinkedHashMap issuers;

    public CertificateIssuerIndex(X509Certificate... caCerts) {
        Intrinsics.checkNotNullParameter(caCerts, "caCerts");
        LinkedHashMap map = new LinkedHashMap();
        int index = 0;
        int length = caCerts.length;

        // An empty argument list leaves the map empty, so every lookup then returns null.
        while (true) {
            if (index >= length) {
                this.issuers = map;
                return;
            }

            Certificate next = caCerts[index];
            ++index;
            Certificate caCert = next;
            // Certificates sharing a subject, such as an old and a new key for one CA, land in the
            // same set.
            X500Principal subject = ((X509Certificate) caCert).getSubjectX500Principal();
            Intrinsics.checkNotNullExpressionValue(subject, "caCert.subjectX500Principal");
            Object group = map.get(subject);
            if (group == null) {
                group = new LinkedHashSet();
                map.put(subject, group);
            }

            ((Set) group).add(caCert);
        }
    }

    // Returns the CA certificate whose public key verifies the signature of cert, or null.
    @Override
    public final X509Certificate findByIssuerAndSignature(X509Certificate cert) {
        Intrinsics.checkNotNullParameter(cert, "cert");
        X500Principal issuer = cert.getIssuerX500Principal();
        // Lookup is by exact principal equality; with no matching subject the method returns null
        // without attempting any verification.
        Iterable candidates = (Iterable) ((Set) this.issuers.get(issuer));
        if (candidates == null) {
            return null;
        } else {
            Iterator iterator = candidates.iterator();

            while (true) {
                if (iterator.hasNext()) {
                    Object candidate = iterator.next();
                    X509Certificate caCert = (X509Certificate) candidate;

                    boolean verified;
                    // Any exception from verify, whether a signature mismatch or an unusable key,
                    // counts as failure and moves on to the next candidate.
                    try {
                        cert.verify(caCert.getPublicKey());
                        verified = true;
                    } catch (Exception e) {
                        verified = false;
                    }

                    if (!verified) {
                        continue;
                    }

                    return (X509Certificate) candidate;
                }

                // Reached when every candidate with the right subject fails verification.
                return null;
            }
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        } else {
            // Two indexes are equal when their subject-to-set maps are equal, regardless of the
            // order in which the certificates were given.
            return o instanceof CertificateIssuerIndex && Intrinsics.areEqual(((CertificateIssuerIndex) o).issuers, this.issuers);
        }
    }

    @Override
    public final int hashCode() {
        return this.issuers.hashCode();
    }
}
