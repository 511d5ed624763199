// Stand-in for the forked ExoPlayer API (plain engine, no decoding): told when an HTTP request is redirected.
package com.google.android.exoplayer2.upstream;

import java.net.URL;

public interface HttpRedirectListener {
  void onRedirect(int responseCode, URL originalUrl, URL redirectUrl);
}
