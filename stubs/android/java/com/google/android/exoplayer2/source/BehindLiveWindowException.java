// Stand-in for the forked ExoPlayer API (plain engine, no decoding): the position fell out of the live window.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public final class BehindLiveWindowException extends IOException {}
