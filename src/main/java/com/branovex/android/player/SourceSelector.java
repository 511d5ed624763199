package com.branovex.android.player;

/**
 * Former name of {@link ExternalSourceSelector}.
 *
 * @deprecated implement {@link ExternalSourceSelector}
 */
@Deprecated
public interface SourceSelector extends ExternalSourceSelector {
}
