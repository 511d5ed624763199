/*
 * Callback reporting an HTTP redirect with its original and final status codes and URLs.
 */
package com.branovex.android.network;

import androidx.annotation.NonNull;

import java.net.URL;

public interface HttpListener {

    void onRedirect(int originalStatusCode, int finalStatusCode, @NonNull URL originalUrl, @NonNull URL finalUrl);
}
