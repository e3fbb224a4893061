// Stand-in for the device SDK's built-in pinned certificates (not in the tree): none are pinned.
package com.ralvevo.acsdk;

import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.List;

public final class PinnedCertificates {
    private PinnedCertificates() {
    }

    public static List<X509Certificate> list() { return Collections.emptyList(); }
}
