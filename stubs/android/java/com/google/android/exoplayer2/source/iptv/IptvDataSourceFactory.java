// Stand-in for the forked ExoPlayer API (plain engine, no decoding): RTP, UDP or HTTP sources for IPTV URIs.
package com.google.android.exoplayer2.source.iptv;

import android.content.Context;
import android.net.Uri;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.analytics.IptvAnalyticsListener;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class IptvDataSourceFactory implements DataSource.Factory {
  private final String userAgent;
  @Nullable private final TransferListener listener;
  @Nullable private final IptvAnalyticsListener.EventDispatcher dispatcher;
  private final int rtpQueueSizeInPackets;

  public IptvDataSourceFactory(Context context, String userAgent, @Nullable TransferListener listener,
      @Nullable IptvAnalyticsListener.EventDispatcher dispatcher, int rtpQueueSizeInPackets) {
    this.userAgent = userAgent;
    this.listener = listener;
    this.dispatcher = dispatcher;
    this.rtpQueueSizeInPackets = rtpQueueSizeInPackets;
  }

  @Override
  public DataSource createDataSource() {
    return new IptvDataSource();
  }

  /** Picks the source by the scheme of the URI it opens. */
  private final class IptvDataSource implements DataSource {
    private final List<TransferListener> listeners = new ArrayList<>();
    @Nullable private DataSource delegate;

    @Override
    public void addTransferListener(TransferListener transferListener) {
      listeners.add(transferListener);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
      String scheme = dataSpec.uri.getScheme();
      if ("rtp".equals(scheme)) {
        delegate = new RtpDataSource(dispatcher, rtpQueueSizeInPackets);
      } else if ("udp".equals(scheme)) {
        delegate = new UdpDataSource(RtpDataSource.MAX_PACKET_SIZE, RtpDataSource.DEFAULT_RECEIVE_BUFFER_SIZE,
            RtpDataSource.DEFAULT_SOCKET_TIMEOUT_MILLIS);
      } else {
        delegate = new DefaultHttpDataSource(userAgent, 8000, 8000, true, null, null);
      }
      if (listener != null) delegate.addTransferListener(listener);
      for (TransferListener transferListener : listeners) delegate.addTransferListener(transferListener);
      return delegate.open(dataSpec);
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
      return delegate.read(buffer, offset, readLength);
    }

    @Override
    @Nullable
    public Uri getUri() {
      return delegate == null ? null : delegate.getUri();
    }

    @Override
    public void close() throws IOException {
      if (delegate != null) {
        delegate.close();
        delegate = null;
      }
    }
  }
}
