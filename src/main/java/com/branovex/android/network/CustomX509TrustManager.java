/*
 * Builds TLS socket factories whose server check tries the platform's default trust managers
 * first, then trust managers built from a supplied key store. The static methods wrap an instance
 * in an SSLContext. Each instance fills two lists once at construction, and checkServerTrusted
 * walks them in that order, returning on the first pass and otherwise throwing the first failure
 * seen. Client checks use only the default list, while accepted issuers merge both.
 */
package com.branovex.android.network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.utils.Log;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Allows provision of custom keystore when initiating SSL calls. If custom certificates are available, they're used in
 * case the default server certificate check fails.
 */
public final class CustomX509TrustManager implements X509TrustManager
{
    /**
     * Convenience form that wraps the given key store in this class before building the factory.
     */
    @Nullable
    public static SSLSocketFactory createSSLSocketFactory(@NonNull KeyStore trustStore)
    {
        return createSSLSocketFactory(new TrustManager[] { createTrustManager(trustStore)});
    }

    /**
     * Returns null instead of throwing when TLS is unavailable or the context cannot be
     * initialised, so callers must handle a missing factory.
     */
    @Nullable
    public static SSLSocketFactory createSSLSocketFactory(@NonNull TrustManager[] trustManagers)
    {
        try
        {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers and a null random source let the SSLContext use its defaults; only
            // the trust decision is customised.
            sslContext.init(null, trustManagers, null);
            return sslContext.getSocketFactory();
        }
        catch (NoSuchAlgorithmException | KeyManagementException e)
        {
            Log.e("CustomX509TrustManager", "Error creating SSL socket factory: " + e.getMessage());
            return null;
        }

    }

    @NonNull
    public static X509TrustManager createTrustManager(@NonNull KeyStore trustStore)
    {
        return new CustomX509TrustManager(trustStore);
    }

    @NonNull
    private final ArrayList<X509TrustManager> defaultX509TrustManagers = getX509TrustManagers(null);
    @NonNull
    private final ArrayList<X509TrustManager> customX509TrustManagers;

    private CustomX509TrustManager(@NonNull KeyStore trustStore)
    {
        this.customX509TrustManagers = getX509TrustManagers(trustStore);
    }

    /**
     * Keeps only the X509 managers from the factory. On a lookup or key store error it logs and
     * returns an empty list, and the check methods then have nothing to try in that list.
     */
    @NonNull
    private ArrayList<X509TrustManager> getX509TrustManagers(@Nullable KeyStore trustStore)
    {
        ArrayList<X509TrustManager> trustManagers = new ArrayList<>();
        try
        {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(trustStore);
            for (TrustManager trustManager : trustManagerFactory.getTrustManagers())
            {
                if (trustManager instanceof X509TrustManager)
                {
                    trustManagers.add((X509TrustManager) trustManager);
                }
            }
        }
        catch (NoSuchAlgorithmException | KeyStoreException e)
        {
            Log.w("CustomX509TrustManager", "Error getting trust managers: " + e.getMessage());
        }
        return trustManagers;
    }

    /**
     * Only the default managers are consulted, so certificates from the custom key store are never
     * accepted for client authentication.
     */
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
        CertificateException exception = null;
        for (X509TrustManager trustManager : defaultX509TrustManagers)
        {
            try
            {
                trustManager.checkClientTrusted(chain, authType);
                return;
            }
            catch (CertificateException e)
            {
                if (exception == null)
                {
                    exception = e;
                }
            }
        }
        // If no manager was tried at all, for example because the list is empty, a bare
        // CertificateException is thrown so the check still fails.
        throw exception != null ? exception : new CertificateException();
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
        CertificateException exception = null;
        for (X509TrustManager trustManager : defaultX509TrustManagers)
        {
            try
            {
                trustManager.checkServerTrusted(chain, authType);
                return;
            }
            catch (CertificateException e)
            {
                if (exception == null)
                {
                    exception = e;
                }
            }
        }
        // Reached only after every default manager rejected the chain. The exception reported is
        // still the first one, normally a default manager's.
        for (X509TrustManager trustManager : customX509TrustManagers)
        {
            try
            {
                trustManager.checkServerTrusted(chain, authType);
                return;
            }
            catch (CertificateException e)
            {
                if (exception == null)
                {
                    exception = e;
                }
            }
        }
        throw exception != null ? exception : new CertificateException();
    }

    @Override
    public X509Certificate[] getAcceptedIssuers()
    {
        // Issuers from both lists are combined without removing duplicates.
        ArrayList<X509Certificate> allIssuers = new ArrayList<>();
        for (X509TrustManager trustManager : defaultX509TrustManagers)
        {
            allIssuers.addAll(Arrays.asList(trustManager.getAcceptedIssuers()));
        }
        for (X509TrustManager trustManager : customX509TrustManagers)
        {
            allIssuers.addAll(Arrays.asList(trustManager.getAcceptedIssuers()));
        }
        return allIssuers.toArray(new X509Certificate[allIssuers.size()]);
    }
}
