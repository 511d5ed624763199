package com.branovex.android.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.utils.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Reports connectivity from the active network. When a lookup host is given, resolving it by DNS
 * must also succeed.
 */
public class DefaultConnectivityCheck implements ConnectivityCheck
{

    @NonNull
    private final ConnectivityManager connectivityManager;
    @Nullable
    private final String lookupHost;

    public DefaultConnectivityCheck(@NonNull Context context, @Nullable String lookupHost)
    {
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.lookupHost = lookupHost == null ? null : lookupHost;
    }

    @Override
    public boolean isConnected()
    {
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network counts as disconnected.
        boolean result = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        if (result && lookupHost != null)
        {
            // getByName blocks until the lookup finishes, so this call can take as long as a DNS
            // query.
            result = resolveLookupHost();
        }
        return result;
    }

    /**
     * Checks whether this device can resolve the provided lookup host.
     * @return true if we can resolve the host false otherwise.
     */
    private boolean resolveLookupHost()
    {
        // Only UnknownHostException and an empty address map to false; other runtime errors
        // propagate to the caller.
        try
        {
            // Resolve host
            final InetAddress address = InetAddress.getByName(lookupHost);
            // Get ip address
            final String ipAddress = address.getHostAddress();
            // Check for empty string
            if (ipAddress == null || ipAddress.equals(""))
            {
                // If the host is not resolved then result must be disconnected!
                Log.w("ConnectivityCheck", "Unable to resolve host " + lookupHost + ", assuming no connectivity.");
                return false;
            }
        }
        catch (final UnknownHostException e)
        {
            // If the host is not found then result must be disconnected
            Log.w("ConnectivityCheck", "Unknown host " + lookupHost + ", assuming no connectivity.");
            return false;
        }
        return true;
    }
}
