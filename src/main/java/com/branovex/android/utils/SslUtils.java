/*
 * Picks the SSL socket factory for network use: the controller's own factory comes first,
 * otherwise one built from the SDK-wide key store, otherwise null.
 */
package com.branovex.android.utils;

import androidx.annotation.Nullable;

import com.branovex.android.PlayerSDK;
import com.branovex.android.network.CustomX509TrustManager;
import com.branovex.android.player.PlayerController;

import java.security.KeyStore;

import javax.net.ssl.SSLSocketFactory;

/**
 * Utils that encapsulates android SSL logic
 */
public class SslUtils {

    private SslUtils() {
    }

    @Nullable
    public static SSLSocketFactory getSslSocketFactory(@Nullable PlayerController playerController) {
        SSLSocketFactory sslSocketFactory = playerController != null ? playerController.getSSLSocketFactory() : null;

        // Create an SSLSocketFactory from a custom key store if needed
        KeyStore sslKeyStore = PlayerSDK.SSL_KEY_STORE;
        // The key store is used only when the controller gives no factory.
        if (sslKeyStore != null && sslSocketFactory == null) {
            sslSocketFactory = CustomX509TrustManager.createSSLSocketFactory(sslKeyStore);
        }
        return sslSocketFactory;
    }
}
