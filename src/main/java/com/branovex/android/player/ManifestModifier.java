/*
 * Receives a parsed filterable manifest and returns the non-null manifest to use in its place.
 */
package com.branovex.android.player;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.offline.FilterableManifest;

public interface ManifestModifier<T extends FilterableManifest> {
    @NonNull
    T onManifest(@NonNull T manifest);
}
