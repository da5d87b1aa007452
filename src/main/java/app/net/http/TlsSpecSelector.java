package app.net.http;

import com.squareup.okhttp.ConnectionSpec;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.net.UnknownServiceException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;
import javax.net.ssl.SSLSocket;

public final class TlsSpecSelector {

    private final List<ConnectionSpec> connectionSpecs;
    /**
     * Advances past each chosen spec, so every retry starts after the last one used and never
     * reuses it.
     */
    private int nextIndex = 0;
    private boolean isFallback;
    private boolean compatibleSpecFound;

    public TlsSpecSelector(final List<ConnectionSpec> connectionSpecs) {
        this.connectionSpecs = connectionSpecs;
    }

    /**
     * Configures the supplied {@link SSLSocket} using an appropriate {@link ConnectionSpec}.
     * Returns the chosen {@link ConnectionSpec}.
     *
     * @throws UnknownServiceException if no compatible specs are available.
     */
    public ConnectionSpec configureSecureSocket(final SSLSocket sslSocket) throws UnknownServiceException {
        ConnectionSpec tlsConfiguration = null;
        // Specs are tried in list order from nextIndex; the first compatible one wins.
        for (int i = nextIndex, size = connectionSpecs.size(); i < size; i++) {
            final ConnectionSpec candidate = connectionSpecs.get(i);
            if (candidate.isCompatible(sslSocket)) {
                tlsConfiguration = candidate;
                nextIndex = i + 1;
                break;
            }
        }

        // Also reached once all specs have been used by earlier attempts.
        if (tlsConfiguration == null)
            throw new UnknownServiceException("Unable to find acceptable protocols. isFallback=" + isFallback
                    + ", modes=" + connectionSpecs
                    + ", supported protocols=" + Arrays.toString(sslSocket.getEnabledProtocols()));

        // Must follow the nextIndex update so only specs after the chosen one count toward a
        // retry.
        compatibleSpecFound = hasCompatibleSpec(sslSocket);

        // InternalAccess.instance must be set before this call, or it throws NullPointerException.
        InternalAccess.instance.apply(tlsConfiguration, sslSocket, isFallback);
        return tlsConfiguration;
    }

    /**
     * Returns {@code true} if the connection attempt on a socket configured by {@link
     * #configureSecureSocket(SSLSocket)} failed in a way that may be fixed by retrying with
     * another compatible spec. Marks later attempts as fallbacks.
     */
    public boolean shouldRetry(final IOException e) {
        // Set before any check, so the next configureSecureSocket call is a fallback even when
        // this returns false.
        isFallback = true;

        // No further compatible spec remains to fall back to.
        if (!compatibleSpecFound)
            return false;

        // If there was a protocol problem, don't recurse.
        if (e instanceof ProtocolException)
            return false;

        // If there was an interruption or timeout (SocketTimeoutException), don't recurse.
        if (e instanceof InterruptedIOException)
            return false;

        // A CertificateException cause means the certificate was rejected; another spec cannot
        // change that.
        if (e instanceof SSLHandshakeException) {
            // If the problem was a CertificateException, do not retry.
            if (e.getCause() instanceof CertificateException)
                return false;

        }

        // Peer verification failure is not retried.
        if (e instanceof SSLPeerUnverifiedException)
            return false;

        // Other handshake and protocol failures are retried with the next spec.
        return e instanceof SSLHandshakeException || e instanceof SSLProtocolException;
    }

    /**
     * Returns {@code true} if any spec from {@code nextIndex} on is compatible with the socket.
     */
    private boolean hasCompatibleSpec(final SSLSocket sslSocket) {
        for (int i = nextIndex, size = connectionSpecs.size(); i < size; i++)
            if (connectionSpecs.get(i).isCompatible(sslSocket))
                return true;
        return false;
    }
}
