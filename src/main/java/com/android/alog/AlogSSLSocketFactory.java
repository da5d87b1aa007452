/*
 * Supplies SSL sockets from a TLSv1.2 SSLContext and forces every socket it hands out to use a
 * fixed set of protocols and cipher suites. The constructor calls initAlogSSLSocketFactory, which
 * creates the context and then fills mProtocols and mCiphers once. To fill them, it intersects
 * hard-coded preference lists with what the platform reports as supported, or falls back to fixed
 * lists if that query throws. Each createSocket overload delegates to the context's own factory,
 * then applies the two stored lists to the returned SSLSocket. getDefaultCipherSuites and
 * getSupportedCipherSuites both report the computed cipher list.
 */
package com.android.alog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

class AlogSSLSocketFactory extends SSLSocketFactory {

    private static final String TAG = "AlogSSLSocketFactory";

    /**
     * Set in initAlogSSLSocketFactory; every socket is made by this context's factory.
     */
    private SSLContext mSSLContext;
    /**
     * Protocol names enabled on each created socket, computed once at construction.
     */
    private String[] mProtocols;
    /**
     * Cipher suites enabled on each socket, in the preference order of the hard-coded list, ending
     * with the renegotiation SCSV.
     */
    private String[] mCiphers;

    /**
     * Passing null key managers, trust managers and SecureRandom makes SSLContext.init use the
     * installed defaults; init errors propagate to the caller.
     */
    AlogSSLSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        DebugLog.debugLog(TAG, "start - AlogSSLSocketFactory()");
        initAlogSSLSocketFactory(null, null, null);
        DebugLog.debugLog(TAG, "end - AlogSSLSocketFactory()");
    }

    /**
     * Returns the suites from the preference list that the context supports, in preference order,
     * followed by TLS_EMPTY_RENEGOTIATION_INFO_SCSV; must run after mSSLContext is initialised.
     */
    private String[] getCipherList() {

        DebugLog.debugLog(TAG, "start - getCipherList()");

        // Preference order is all 128-bit suites before all 256-bit ones; within each size, the
        // key exchange order is DHE, ECDHE, plain RSA, then ECDH.
        String tmpCipherList[] = {
                "TLS_DHE_RSA_WITH_AES_128_GCM_SHA256",          // 0x009E
                "TLS_DHE_RSA_WITH_CAMELLIA_128_GCM_SHA256",     // 0xC07C
                "TLS_DHE_RSA_WITH_AES_128_CBC_SHA256",          // 0x0067
                "TLS_DHE_RSA_WITH_CAMELLIA_128_CBC_SHA256",     // 0xBE
                "TLS_DHE_RSA_WITH_AES_128_CBC_SHA",             // 0x0033
                "TLS_DHE_RSA_WITH_CAMELLIA_128_CBC_SHA",        // 0x45
                "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256",      // 0xC02B
                "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256",        // 0xC02F
                "TLS_ECDHE_ECDSA_WITH_CAMELLIA_128_GCM_SHA256", // 0xC086
                "TLS_ECDHE_RSA_WITH_CAMELLIA_128_GCM_SHA256",   // 0xC08A
                "TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA256",      // 0xC023
                "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256",        // 0xC027
                "TLS_ECDHE_ECDSA_WITH_CAMELLIA_128_CBC_SHA256", // 0xC072
                "TLS_ECDHE_RSA_WITH_CAMELLIA_128_CBC_SHA256",   // 0xC076
                "TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA",         // 0xC009
                "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA",           // 0xC013
                "TLS_RSA_WITH_AES_128_GCM_SHA256",              // 0x009C
                "TLS_RSA_WITH_CAMELLIA_128_GCM_SHA256",         // 0xC07A
                "TLS_RSA_WITH_AES_128_CBC_SHA256",              // 0x003C
                "TLS_RSA_WITH_CAMELLIA_128_CBC_SHA256",         // 0xBA
                "TLS_RSA_WITH_AES_128_CBC_SHA",                 // 0x002F
                "TLS_RSA_WITH_CAMELLIA_128_CBC_SHA",            // 0x41
                "TLS_ECDH_ECDSA_WITH_AES_128_GCM_SHA256",       // 0xC02D
                "TLS_ECDH_RSA_WITH_AES_128_GCM_SHA256",         // 0xC031
                "TLS_ECDH_ECDSA_WITH_CAMELLIA_128_GCM_SHA256",  // 0xC088
                "TLS_ECDH_RSA_WITH_CAMELLIA_128_GCM_SHA256",    // 0xC08C
                "TLS_ECDH_ECDSA_WITH_AES_128_CBC_SHA256",       // 0xC025
                "TLS_ECDH_RSA_WITH_AES_128_CBC_SHA256",         // 0xC029
                "TLS_ECDH_ECDSA_WITH_CAMELLIA_128_CBC_SHA256",  // 0xC074
                "TLS_ECDH_RSA_WITH_CAMELLIA_128_CBC_SHA256",    // 0xC078
                "TLS_ECDH_ECDSA_WITH_AES_128_CBC_SHA",          // 0xC004
                "TLS_ECDH_RSA_WITH_AES_128_CBC_SHA",            // 0xC00E
                "TLS_DHE_RSA_WITH_AES_256_GCM_SHA384",          // 0x009F
                "TLS_DHE_RSA_WITH_CAMELLIA_256_GCM_SHA384",     // 0xC07D
                "TLS_DHE_RSA_WITH_AES_256_CBC_SHA256",          // 0x006B
                "TLS_DHE_RSA_WITH_CAMELLIA_256_CBC_SHA256",     // 0xC4
                "TLS_DHE_RSA_WITH_AES_256_CBC_SHA",             // 0x0039
                "TLS_DHE_RSA_WITH_CAMELLIA_256_CBC_SHA",        // 0x88
                "TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384",      // 0xC02C
                "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384",        // 0xC030
                "TLS_ECDHE_ECDSA_WITH_CAMELLIA_256_GCM_SHA384", // 0xC087
                "TLS_ECDHE_RSA_WITH_CAMELLIA_256_GCM_SHA384",   // 0xC08B
                "TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA384",      // 0xC024
                "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384",        // 0xC028
                "TLS_ECDHE_ECDSA_WITH_CAMELLIA_256_CBC_SHA384", // 0xC073
                "TLS_ECDHE_RSA_WITH_CAMELLIA_256_CBC_SHA384",   // 0xC077
                "TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA",         // 0xC00A
                "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA",           // 0xC014
                "TLS_RSA_WITH_AES_256_GCM_SHA384",              // 0x009D
                "TLS_RSA_WITH_CAMELLIA_256_GCM_SHA384",         // 0xC07B
                "TLS_RSA_WITH_AES_256_CBC_SHA256",              // 0x003D
                "TLS_RSA_WITH_CAMELLIA_256_CBC_SHA256",         // 0xC0
                "TLS_RSA_WITH_CAMELLIA_256_CBC_SHA",            // 0x84
                "TLS_ECDH_ECDSA_WITH_AES_256_GCM_SHA384",       // 0xC02E
                "TLS_ECDH_RSA_WITH_AES_256_GCM_SHA384",         // 0xC032
                "TLS_ECDH_ECDSA_WITH_CAMELLIA_256_GCM_SHA384",  // 0xC089
                "TLS_ECDH_RSA_WITH_CAMELLIA_256_GCM_SHA384",    // 0xC08D
                "TLS_ECDH_ECDSA_WITH_AES_256_CBC_SHA384",       // 0xC026
                "TLS_ECDH_RSA_WITH_AES_256_CBC_SHA384",         // 0xC02A
                "TLS_ECDH_ECDSA_WITH_CAMELLIA_256_CBC_SHA384",  // 0xC075
                "TLS_ECDH_RSA_WITH_CAMELLIA_256_CBC_SHA384",    // 0xC079
                "TLS_ECDH_ECDSA_WITH_AES_256_CBC_SHA",          // 0xC005
                "TLS_ECDH_RSA_WITH_AES_256_CBC_SHA"             // 0xC00F
        };

        String[] supportedCipherSuites;
        try {
            supportedCipherSuites = mSSLContext.getSocketFactory().getSupportedCipherSuites();
            // Sorting is required because Arrays.binarySearch gives undefined results on an
            // unsorted array.
            Arrays.sort(supportedCipherSuites);

        } catch (Exception e) {
            DebugLog.errorLog(TAG, "Exception", e);
            DebugLog.debugLog(TAG, "end - getCipherList()");
            // If querying the supported suites fails, this fixed list is returned without
            // filtering; it already ends with the SCSV entry.
            String tmpDefCipherList[] = {
                    "TLS_DHE_DSS_WITH_AES_128_CBC_SHA",       // 0x32
                    "TLS_DHE_DSS_WITH_AES_256_CBC_SHA",       // 0x38
                    "TLS_DHE_RSA_WITH_AES_128_CBC_SHA",       // 0x33
                    "TLS_DHE_RSA_WITH_AES_256_CBC_SHA",       // 0x39
                    "TLS_RSA_WITH_AES_256_CBC_SHA256",        // 0x3d
                    "TLS_RSA_WITH_AES_256_CBC_SHA",           // 0x35
                    "TLS_RSA_WITH_AES_128_CBC_SHA256",        // 0x3c
                    "TLS_RSA_WITH_AES_128_CBC_SHA",           // 0x2f
                    "TLS_EMPTY_RENEGOTIATION_INFO_SCSV"       // 0xff
            };
            return tmpDefCipherList;
        }

        DebugLog.debugLog(TAG, "Available Ciphers: " + supportedCipherSuites.length);
        for (String str : supportedCipherSuites) {
            DebugLog.debugLog(TAG, "  " + str);
        }

        List<String> usesCipher = new ArrayList<String>();

        DebugLog.debugLog(TAG, "Ciphers: ");

        for (int i = 0; i < tmpCipherList.length; i++) {
            // Order follows tmpCipherList, not the sorted array. For example, if only
            // TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256 and TLS_RSA_WITH_AES_128_CBC_SHA are
            // supported, the result is those two followed by the SCSV.
            if (Arrays.binarySearch(supportedCipherSuites, tmpCipherList[i]) >= 0) {
                usesCipher.add(tmpCipherList[i]);
            }
        }
        // Do not forget to add TLS_EMPTY_RENEGOTIATION_INFO_SCSV
        usesCipher.add("TLS_EMPTY_RENEGOTIATION_INFO_SCSV");
        DebugLog.debugLog(TAG, "end - getCipherList()");
        return usesCipher.toArray(new String[0]);
    }

    /**
     * Returns TLSv1.2 if an unconnected socket from the context supports it, otherwise an empty
     * array; returns TLSv1 if the query throws.
     */
    private String[] getProtocolList() {

        DebugLog.debugLog(TAG, "start - getProtocolList()");

        String tmpProtocolList[] = {
                "TLSv1.2"
        };

        String[] supportedProtocols;
        SSLSocket sslSocket = null;
        try {
            // An unconnected socket is created only to ask which protocols it supports; the
            // finally block closes it on both the normal and the exception path.
            sslSocket = (SSLSocket) mSSLContext.getSocketFactory().createSocket();
            supportedProtocols = sslSocket.getSupportedProtocols();
            Arrays.sort(supportedProtocols);

        } catch (Exception e) {
            DebugLog.errorLog(TAG, "Exception", e);
            DebugLog.debugLog(TAG, "end - getProtocolList()");
            String tmpDefProtocolList[] = {
                    "TLSv1"
            };
            return tmpDefProtocolList;
        } finally {
            if (null != sslSocket) {
                try {
                    sslSocket.close();
                } catch (IOException e) {
                    DebugLog.errorLog(TAG, "IOException", e);
                }
            }
        }

        List<String> useProtocol = new ArrayList<String>();

        DebugLog.debugLog(TAG, "Protocols: ");

        for (int i = 0; i < tmpProtocolList.length; i++) {
            // For example, the supported list [TLSv1, TLSv1.1, TLSv1.2] sorts unchanged, the
            // search finds TLSv1.2 and the result is {"TLSv1.2"}; without it the result is empty.
            if (Arrays.binarySearch(supportedProtocols, tmpProtocolList[i]) >= 0) {
                useProtocol.add(tmpProtocolList[i]);
            }
        }
        DebugLog.debugLog(TAG, "end - getProtocolList()");
        return useProtocol.toArray(new String[0]);
    }

    /**
     * Order matters: the context must be created and initialised before getProtocolList and
     * getCipherList, since both read mSSLContext.
     */
    private void initAlogSSLSocketFactory(KeyManager[] km, TrustManager[] tm, SecureRandom random)
            throws KeyManagementException, NoSuchAlgorithmException {
        DebugLog.debugLog(TAG, "start - initAlogSSLSocketFactory(KeyManager[],TrustManager[],SecureRandom)");
        // getInstance throws NoSuchAlgorithmException if no provider offers TLSv1.2, and that
        // exception leaves the constructor.
        mSSLContext = SSLContext.getInstance("TLSv1.2");
        mSSLContext.init(km, tm, random);
        mProtocols = getProtocolList();
        DebugLog.debugLog(TAG, "Support Protocols: " + mProtocols.length);
        for (String val : mProtocols) {
            DebugLog.debugLog(TAG, "  " + val);
        }
        mCiphers = getCipherList();
        DebugLog.debugLog(TAG, "Support Ciphers: " + mCiphers.length);
        for (String val : mCiphers) {
            DebugLog.debugLog(TAG, "  " + val);
        }
        DebugLog.debugLog(TAG, "end - initAlogSSLSocketFactory(KeyManager[],TrustManager[],SecureRandom)");
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
            throws IOException {
        DebugLog.debugLog(TAG, "start - createSocket(Socket,String,int,boolean)");
        // Layers SSL over an already connected socket; with autoClose true, closing the SSL socket
        // also closes the underlying one.
        SSLSocket sslSocket = (SSLSocket) mSSLContext.getSocketFactory().createSocket(socket, host,
                port, autoClose);

        // Both setters need names the socket supports, otherwise they throw
        // IllegalArgumentException, which is not caught here.
        sslSocket.setEnabledProtocols(mProtocols);
        sslSocket.setEnabledCipherSuites(mCiphers);
        DebugLog.debugLog(TAG, "end - createSocket(Socket,String,int,boolean)");
        return sslSocket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        DebugLog.debugLog(TAG, "start - getDefaultCipherSuites()");
        DebugLog.debugLog(TAG, "end - getDefaultCipherSuites()");
        // Returns the stored array itself, so a caller that changes it also changes what later
        // sockets enable.
        return mCiphers;
    }

    @Override
    public String[] getSupportedCipherSuites() {
        DebugLog.debugLog(TAG, "start - getSupportedCipherSuites()");
        DebugLog.debugLog(TAG, "end - getSupportedCipherSuites()");
        // Reports the same filtered list as the default suites, not the full platform list.
        return mCiphers;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress,
            int localPort) throws IOException {
        DebugLog.debugLog(TAG, "start - createSocket(InetAddress,int,InetAddress,int)");
        // Connects to address and port from the given local address and port, then applies the
        // stored protocols and suites.
        SSLSocket sslSocket = (SSLSocket) mSSLContext.getSocketFactory().createSocket(address,
                port, localAddress, localPort);
        sslSocket.setEnabledProtocols(mProtocols);
        sslSocket.setEnabledCipherSuites(mCiphers);
        DebugLog.debugLog(TAG, "end - createSocket(InetAddress,int,InetAddress,int)");
        return sslSocket;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException {
        DebugLog.debugLog(TAG, "start - createSocket(String,int,InetAddress,int)");
        // Resolves host by name and binds to the given local address and port before applying the
        // stored lists.
        SSLSocket sslSocket = (SSLSocket) mSSLContext.getSocketFactory().createSocket(host,
                port, localHost, localPort);
        sslSocket.setEnabledProtocols(mProtocols);
        sslSocket.setEnabledCipherSuites(mCiphers);
        DebugLog.debugLog(TAG, "end - createSocket(String,int,InetAddress,int)");
        return sslSocket;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        DebugLog.debugLog(TAG, "start - createSocket(InetAddress,int)");
        // Plain connect by address; the same lists are applied as in the other overloads.
        SSLSocket sslSocket = (SSLSocket) mSSLContext.getSocketFactory().createSocket(host, port);
        sslSocket.setEnabledProtocols(mProtocols);
        sslSocket.setEnabledCipherSuites(mCiphers);
        DebugLog.debugLog(TAG, "end - createSocket(InetAddress,int)");
        return sslSocket;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        DebugLog.debugLog(TAG, "start - createSocket(String,int)");
        // Plain connect by host name; the same lists are applied as in the other overloads.
        SSLSocket sslSocket = (SSLSocket) mSSLContext.getSocketFactory().createSocket(host, port);
        sslSocket.setEnabledProtocols(mProtocols);
        sslSocket.setEnabledCipherSuites(mCiphers);
        DebugLog.debugLog(TAG, "end - createSocket(String,int)");
        return sslSocket;
    }

}
