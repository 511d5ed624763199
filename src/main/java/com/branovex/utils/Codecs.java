package com.branovex.utils;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Codec names known to the player.
 */
public class Codecs {

    /**
     * Audio codec strings (as in the manifests, e.g. "ec-3") the player must not select on this
     * device; empty unless the application adds some.
     */
    public static final Set<String> UNSUPPORTED_AUDIO_CODECS = new CopyOnWriteArraySet<>();
}
