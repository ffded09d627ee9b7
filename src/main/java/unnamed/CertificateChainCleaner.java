/*
 * Abstract cleaner that reduces a certificate chain for a hostname; FACTORY builds the concrete
 * one from the running Platform for a given X509TrustManager.
 */
package unnamed;

import java.util.List;

import javax.net.ssl.X509TrustManager;

public abstract class CertificateChainCleaner {

  public static final Factory FACTORY = new Factory();

  public abstract List clean(List chain, String hostname);

  public static final class Factory {
    public Factory() {}

    public final CertificateChainCleaner newChainCleaner(X509TrustManager manager) {
      return Platform.Companion.get().buildCertificateChainCleaner(manager);
    }

  }
}
