package com.branovex.android.adverts;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Interface for creating AdLoaders.
 */
public interface AdProvider {

    /**
     * Returns an Ad Loader for the given request if this provider is capable of handling the
     * provided request. Return null if an Ad Loader cannot be returned.
     *
     * @param request the Ad request
     * @return the Ad Loader or null
     */
    @Nullable
    public AdLoader createAdLoader(@Nullable AdRequest request);

    /**
     * Should return the human readable name of this provider.
     *
     * @return the name
     */
    @NonNull
    public String getName();
}
