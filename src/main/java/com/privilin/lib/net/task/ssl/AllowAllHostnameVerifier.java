/*
 * Host name verifier whose verify returns true for every host name and session.
 */
package com.privilin.lib.net.task.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

final class AllowAllHostnameVerifier
        implements HostnameVerifier {
    public final boolean verify(String hostname, SSLSession session) {
        return true;
    }
}
