/*
 * Wraps a TLS socket factory so that every socket it creates enables only the protocols whose
 * names lack SSL. Before Android Lollipop, each socket also enables a chosen list of cipher
 * suites. Both lists are computed once, in a static initializer, from a probe socket of the
 * platform default factory. Each constructor call builds its own SSLContext around the given trust
 * manager, and every createSocket overload delegates to that context's factory and then applies
 * the lists. setOkHttpSsl installs this factory on an OkHttp builder with the system trust
 * manager, while onHttps installs a plain TLS factory without these restrictions.
 */
package com.soldalin.game.network;

import android.os.Build;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * SSLFactory
 */
public class SSLSocketFactoryCompat extends SSLSocketFactory {
    /**
     * Supported protocols minus any whose name contains SSL, kept in the platform's order; null
     * only if the probe socket was null.
     */
    static String[] protocols;
    /**
     * Assigned only below Lollipop; on newer versions it stays null.
     */
    static String[] cipherSuites;
    private SSLSocketFactory defaultFactory;

    static{
        // An unconnected socket from the default factory is enough to read what the platform
        // supports.
        try{
            SSLSocket socket = (SSLSocket)SSLSocketFactory.getDefault().createSocket();
            if(socket!=null){
                final List<String> protocols = new LinkedList<String>();
                // The match ignores case, so SSLv3 is dropped while TLSv1.2 is kept.
                for(String protocol:socket.getSupportedProtocols())
                    if(!protocol.toUpperCase().contains("SSL"))
                        protocols.add(protocol);
                SSLSocketFactoryCompat.protocols = protocols.toArray(new String[protocols.size()]);
                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
                    final Set<String> cipherSuites = new HashSet<String>();
                    final String[] SELECTED_CIPHER_SUITES = new String[]{
                            "TLS_RSA_WITH_AES_256_GCM_SHA384", "TLS_RSA_WITH_AES_128_GCM_SHA256",
                            "TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA256", "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256",
                            "TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384", "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256",
                            "TLS_ECHDE_RSA_WITH_AES_128_GCM_SHA256", "TLS_RSA_WITH_3DES_EDE_CBC_SHA",
                            "TLS_RSA_WITH_AES_128_CBC_SHA", "TLS_RSA_WITH_AES_256_CBC_SHA",
                            "TLS_ECDHE_ECDSA_WITH_3DES_EDE_CBC_SHA", "TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA",
                            "TLS_ECDHE_RSA_WITH_3DES_EDE_CBC_SHA", "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA"
                    };
                    final List<String> supportedCipherSuites = Arrays.asList(socket.getSupportedCipherSuites());
                    // Only the preferred suites the platform supports are kept, because
                    // setEnabledCipherSuites throws on an unknown suite name.
                    for(String cipherSuite:SELECTED_CIPHER_SUITES){
                        if(!supportedCipherSuites.contains(cipherSuite))
                            continue;
                        cipherSuites.add(cipherSuite);
                    }
                    // The suites already enabled are merged in; the HashSet removes duplicates but
                    // does not keep order, so the final preference order is not the order listed
                    // above.
                    for(String cipherSuite:socket.getEnabledCipherSuites())
                        cipherSuites.add(cipherSuite);
                    SSLSocketFactoryCompat.cipherSuites = cipherSuites.toArray(new String[cipherSuites.size()]);
                }
            }
        }catch(IOException e){
            // If the probe socket cannot be created, class initialization fails and the class
            // cannot be used.
            throw new RuntimeException(e);
        }
    }

    public SSLSocketFactoryCompat(X509TrustManager tm){
        try{
            SSLContext context = SSLContext.getInstance("TLS");
            // A null trust manager leaves the context with the platform default trust managers;
            // the null key managers and null random source also take defaults.
            context.init(null, tm != null ? new TrustManager[]{ tm } : null, null);
            this.defaultFactory = context.getSocketFactory();
        }catch(GeneralSecurityException gse){
            throw new AssertionError();
        }
    }

    /**
     * Called right after each socket is created, so the restricted lists are in place before any
     * handshake on it.
     */
    private void upgradeTLS(SSLSocket ssl){
        if(protocols!=null){
            ssl.setEnabledProtocols(protocols);
        }
        // Each guard skips its setter when the list is null, leaving the socket's own defaults.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP && cipherSuites!=null)
            ssl.setEnabledCipherSuites(cipherSuites);
    }

    @Override
    public String[] getDefaultCipherSuites(){
        return cipherSuites;
    }

    @Override
    public String[] getSupportedCipherSuites(){
        return cipherSuites;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException{
        // This overload layers TLS over an already connected plain socket and receives the same
        // upgrade.
        Socket socket_ = this.defaultFactory.createSocket(socket, host, port, autoClose);
        if(socket_ instanceof SSLSocket)
            upgradeTLS((SSLSocket)socket_);
        return socket_;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException{
        Socket socket = defaultFactory.createSocket(host, port);
        if(socket instanceof SSLSocket)
            upgradeTLS((SSLSocket)socket);
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException{
        Socket socket = defaultFactory.createSocket(host, port, localHost, localPort);
        if(socket instanceof SSLSocket)
            upgradeTLS((SSLSocket)socket);
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress address, int port) throws IOException{
        Socket socket = defaultFactory.createSocket(address, port);
        if(socket instanceof SSLSocket)
            upgradeTLS((SSLSocket)socket);
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException{
        Socket socket = defaultFactory.createSocket(address, port, localAddress, localPort);
        if(socket instanceof SSLSocket)
            upgradeTLS((SSLSocket)socket);
        return socket;
    }

    /**
     * 系统默认的证书校验器
     */
    private static X509TrustManager getDefaultTrustManager() throws GeneralSecurityException {
        // Initialising with a null KeyStore loads the system's installed CA certificates.
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        // The first X509TrustManager found is returned; if there is none, a
        // GeneralSecurityException is thrown.
        for (TrustManager trustManager : factory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        throw new GeneralSecurityException("No X509TrustManager available");
    }

    /**
     * @param builder ：传递建造者
     */
    public static synchronized OkHttpClient.Builder setOkHttpSsl(OkHttpClient.Builder builder) {
        try {
            // The same trust manager goes to the factory and to OkHttp, so both check certificates
            // against the same system store.
            X509TrustManager manager = getDefaultTrustManager();

            SSLSocketFactoryCompat ssl = new SSLSocketFactoryCompat(manager);

            // The builder is returned for further configuration; any failure above turns into an
            // unchecked RuntimeException.
            builder.sslSocketFactory(ssl, manager).build();
            return builder;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    public static SSLSocketFactory getSSLSocketFactory() throws Exception {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null key and trust managers mean platform defaults, with an explicit SecureRandom.
        sslContext.init(null, null, new SecureRandom());
        // 从上述SSLContext对象中得到SSLSocketFactory对象
        return sslContext.getSocketFactory();
    }

    public static OkHttpClient.Builder onHttps(OkHttpClient.Builder builder) {

        try {
            // Unlike setOkHttpSsl, this passes no trust manager and applies no protocol or
            // cipher-suite restriction.
            return builder.sslSocketFactory(getSSLSocketFactory());
        } catch (Exception e) {
            // On failure the error is only printed, and the builder is returned without an SSL
            // factory set.
            e.printStackTrace();
        }
        return builder;
    }


}
