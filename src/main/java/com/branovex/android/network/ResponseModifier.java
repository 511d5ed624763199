package com.branovex.android.network;

import androidx.annotation.NonNull;

/**
 * Inspects or changes responses before the player processes them.
 */
public interface ResponseModifier {

    /**
     * Returns the response to process, which may be the given one changed in place.
     */
    @NonNull
    Response onResponse(@NonNull Response response);
}
