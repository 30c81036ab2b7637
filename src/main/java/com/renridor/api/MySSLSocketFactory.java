/*
 * An Apache HTTP SSL socket factory whose sockets come from its own TLS context. That context's
 * trust manager first runs the standard check against the given trust store. If the standard check
 * throws, each server certificate's validity dates are checked and every CN in its subject is
 * passed to TRUSTED_HOST; a match accepts the chain, and otherwise a CertificateException is
 * thrown. Layered sockets are host-checked through the base class's hostname verifier, while
 * DEFAULT_VERIFIER delegates to the platform default.
 */
package com.renridor.api;

import com.renridor.utils.Utility;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class MySSLSocketFactory extends SSLSocketFactory {
    /**
     * getInstance can throw here in a field initialiser, which is why the constructor must declare
     * NoSuchAlgorithmException.
     */
    SSLContext mSSLContext = SSLContext.getInstance("TLS");

    /**
     * Captured once, when the class loads.
     */
    private static final HostnameVerifier PLATFORM_HOSTNAME_VERIFIER =
            HttpsURLConnection.getDefaultHostnameVerifier();

    public static final HostnameVerifier DEFAULT_VERIFIER = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return PLATFORM_HOSTNAME_VERIFIER.verify(hostname, session);
        }
    };

    public MySSLSocketFactory(KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(truststore);

        // Null key managers and a null random source let the installed providers' defaults apply,
        // and only the custom trust manager decides server trust.
        mSSLContext.init(null, new TrustManager[] { new EasyX509TrustManager(
                truststore) }, null);
    }

    @Override
    public Socket createSocket() throws IOException {
        return mSSLContext.getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
                               boolean autoClose) throws IOException, UnknownHostException {
        // Wraps an already connected plain socket; with autoClose set, closing the SSL socket also
        // closes the underlying one. A rejected host makes the verify call below throw, so no
        // socket is returned.
        SSLSocket sslSocket = (SSLSocket) mSSLContext.getSocketFactory().createSocket(socket, host, port,
                autoClose);
        // The host check that the base class makes on this path.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    public static class EasyX509TrustManager implements X509TrustManager {

        private X509TrustManager standardTrustManager = null;

        public EasyX509TrustManager(KeyStore keystore)
                throws NoSuchAlgorithmException, KeyStoreException {

            // Initialised from the given keystore; a null keystore makes the factory use the
            // platform's default trust store.
            TrustManagerFactory factory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());

            factory.init(keystore);

            TrustManager[] trustmanagers = factory.getTrustManagers();

            if (trustmanagers.length == 0) {
                throw new NoSuchAlgorithmException(
                        "no trust manager found");
            }

            // Only the first trust manager is used, and the cast assumes that it handles X509
            // certificates.
            this.standardTrustManager = (X509TrustManager) trustmanagers[0];
        }

        @Override
        public void checkClientTrusted(X509Certificate[] x509certificates,
                                       String s) throws CertificateException {
            standardTrustManager.checkClientTrusted(x509certificates, s);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509certificates,
                                       String s) throws CertificateException {
            // Becomes true once either the standard check or the CN fallback accepts the chain.
            boolean ret=false;
            try
            {
                standardTrustManager.checkServerTrusted(x509certificates, s);
                Utility.Error("CA Validation default Cert");
                ret=true;
            }
            catch (Exception e) {
                Utility.Error("CA Validation default Cert failed");
                Utility.Error(e.getMessage());
            }
            if(!ret)
            {
                if(x509certificates==null)
                {
                    Utility.Error("CA Validation checkServerTrusted = null");
                    throw new CertificateException("Device Not trusted!-no certificates!");
                }
                else
                {
                    // checkValidity throws for an expired or not-yet-valid certificate and ends
                    // the whole check there. The first certificate with a CN accepted by
                    // TRUSTED_HOST accepts the chain.
                    for(X509Certificate cert:x509certificates)
                    {
                        ret=false;
                        cert.checkValidity();
                        String wsCN;
                        String ssdn =cert.getSubjectDN().getName();

                        List< String > parsed = parse(ssdn,"CN");
                        if (parsed != null)
                        {
                            for (int j = 0; j < parsed.size(); j++)
                            {
                                wsCN = parsed.get(j);

                                if(TRUSTED_HOST(wsCN))
                                {
                                    ret = true;
                                    Utility.Error("Not Default cert trusted:");
                                    break;
                                }
                            }
                        }
                        if(ret)
                            break;
                    }
                    // TRUSTED_HOST as shown returns false for every CN, so this exception is
                    // reached whenever the standard check failed.
                    if(!ret)
                        throw new CertificateException("Device Not trusted!- certificate not match!");
                }
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return this.standardTrustManager.getAcceptedIssuers();
        }
    }

    /**
     * Collects each value that follows delimiter= and ends at a comma, recursing on the rest of
     * the string after that comma. The value starts three characters past the match, which fits
     * "CN=". Example: "CN=a,CN=b,O=x" gives ["a","b"]. A value with no comma after it, as in
     * "O=x,CN=h", makes this call return null.
     */
    public static List< String > parse( String wsData,String delimiter)
    {
        if(wsData==null)
            return null;
        if(!delimiter.endsWith("="))
            delimiter+="=";
        if(!wsData.contains(delimiter))
            return null;
        List< String > wslist = new ArrayList <String>();
        int i = wsData.indexOf( delimiter );
        String token = wsData.substring( i+3 );
        int iComma= token.indexOf(',' );

        if( iComma > 0 && iComma <= token.length() )
        {
            String sub = token.substring( 0, iComma);
            if(iComma>0)
                wslist.add( sub );
            else
                wslist.add( token );
            List< String > wssublist = parse(token.substring(iComma ), delimiter );
            if(wssublist != null)
            {
                for( int j = 0; j < wssublist.size(); j++)
                    wslist.add( wssublist.get( j) );
            }
            return wslist;
        }
        Utility.Error("parse data","data="+wsData+"delimiter="+delimiter);
        return null;
    }

    /**
     * Called for each CN found by the fallback check in checkServerTrusted.
     */
    public static final boolean TRUSTED_HOST(String wsCN){
        //add certificate CN here:
        return false;
    }
}
