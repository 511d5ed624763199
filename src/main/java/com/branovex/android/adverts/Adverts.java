package com.branovex.android.adverts;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registry of the ad providers; the first provider that creates an ad loader for a request
 * serves it.
 */
public final class Adverts {

    private static final List<AdProvider> providers = new CopyOnWriteArrayList<>();

    private Adverts() {
    }

    public static void addProvider(@NonNull AdProvider provider) {
        if (!providers.contains(provider)) {
            providers.add(provider);
        }
    }

    @NonNull
    public static List<AdProvider> getProviders() {
        return providers;
    }
}
