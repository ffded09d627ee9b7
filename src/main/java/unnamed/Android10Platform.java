/*
 * Supplies TLS socket handling on Android API 29 and later. Construction builds an ordered list of
 * candidate socket adapters and keeps only those reporting support. configureTlsSocket and
 * selectProtocol each delegate to the first kept adapter whose matchesSocket accepts the socket.
 * Certificate chain cleaning prefers the Android cleaner and otherwise uses the superclass
 * version, and cleartext checks go to the system NetworkSecurityPolicy. The nested Factory creates
 * an instance only when SUPPORTED is true.
 */
package unnamed;

import android.os.Build;
import android.security.NetworkSecurityPolicy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

public final class Android10Platform extends Platform
{
    public static final Factory FACTORY = new Factory(null);
    /**
     * Evaluated once at class initialization: both the platform check and an SDK level of at least
     * 29 must hold.
     */
    public static final boolean SUPPORTED = Platform.Companion.isAndroid() && Build.VERSION.SDK_INT >= 29;
    /**
     * Adapters that reported support, in candidate order; later searches depend on this order.
     */
    public final List providers;

    public Android10Platform()
    {
        // Order decides priority, because the first adapter that matches a socket wins: the
        // Android 10 adapter first, then the deferred Play provider, Conscrypt and BouncyCastle
        // adapters.
        Iterable candidates = (Iterable) CollectionUtils.listOfNotNull(new SocketAdapter[] {
            Android10SocketAdapter.Companion.buildIfSupported(), new DeferredSocketAdapter(AndroidSocketAdapter.Companion.getPlayProviderFactory()), new DeferredSocketAdapter(ConscryptSocketAdapter.Companion.getFactory()), new DeferredSocketAdapter(BouncyCastleSocketAdapter.Companion.getFactory())
        });
        ArrayList supported = new ArrayList();
        for(Object candidate : candidates) {
            if(((SocketAdapter) candidate).isSupported())
                supported.add(candidate);
        }

        providers = supported;
    }

    public static final boolean isSupported()
    {
        return SUPPORTED;
    }

    @Override
    public CertificateChainCleaner buildCertificateCleaner(X509TrustManager x509trustmanager)
    {
        // Calling getClass only forces a NullPointerException on a null argument before any other
        // work; the other methods use the same idiom.
        x509trustmanager.getClass();
        AndroidCertificateChainCleaner cleaner = AndroidCertificateChainCleaner.Companion.buildIfSupported(x509trustmanager);
        if(cleaner != null)
            return cleaner;
        else
            return super.buildCertificateCleaner(x509trustmanager);
    }

    @Override
    public void configureTlsSocket(SSLSocket sslsocket, String hostname, List protocols)
    {
        SocketAdapter adapter;
        sslsocket.getClass();
        protocols.getClass();
        Iterator iterator = ((Iterable) providers).iterator();
        // Linear search for the first adapter accepting the socket. If the iterator runs out,
        // adapter is set to null and the socket is left unconfigured.
        do
        {
            if(!iterator.hasNext())
            {
                adapter = null;
                break;
            }
            adapter = (SocketAdapter)iterator.next();
        } while(!adapter.matchesSocket(sslsocket));
        if(adapter != null)
            adapter.configureTlsSocket(sslsocket, hostname, protocols);
    }

    @Override
    public String selectProtocol(SSLSocket sslsocket)
    {
        SocketAdapter adapter;
        sslsocket.getClass();
        Iterator iterator = ((Iterable) providers).iterator();
        do
        {
            if(!iterator.hasNext())
            {
                adapter = null;
                break;
            }
            adapter = (SocketAdapter)iterator.next();
        } while(!adapter.matchesSocket(sslsocket));
        // When no adapter matches, no protocol is reported and the result is null.
        if(adapter != null)
            return adapter.getSelectedProtocol(sslsocket);
        else
            return null;
    }

    @Override
    public boolean isCleartextTrafficPermitted(String hostname)
    {
        hostname.getClass();
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname);
    }

    public static final class Factory
    {

        public Factory() {}

        public final Platform create()
        {
            // Returns null rather than throwing on unsupported devices, so callers must check for
            // null.
            if(isSupported())
                return new Android10Platform();
            else
                return null;
        }

        public final boolean isSupported()
        {
            return Android10Platform.isSupported();
        }

        /**
         * Ignores its marker argument and delegates to the no-argument constructor; FACTORY is
         * built this way.
         */
        public Factory(DefaultConstructorMarker defaultconstructormarker) {this();}

    }

}
