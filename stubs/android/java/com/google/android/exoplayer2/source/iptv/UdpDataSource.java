// Stand-in for the forked ExoPlayer API (plain engine, no decoding): reads UDP datagrams, joining multicast groups.
package com.google.android.exoplayer2.source.iptv;

import android.net.Uri;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.util.ArrayList;
import java.util.List;

public class UdpDataSource implements DataSource {
  private final int receiveBufferSize;
  private final int socketTimeoutMillis;
  private final byte[] packetBuffer;
  private final DatagramPacket packet;
  private final List<TransferListener> listeners = new ArrayList<>();
  @Nullable private DataSpec dataSpec;
  @Nullable private MulticastSocket socket;
  @Nullable private InetAddress group;
  private int packetRemaining;

  public UdpDataSource(int maxPacketSize, int receiveBufferSize, int socketTimeoutMillis) {
    this.receiveBufferSize = receiveBufferSize;
    this.socketTimeoutMillis = socketTimeoutMillis;
    packetBuffer = new byte[maxPacketSize];
    packet = new DatagramPacket(packetBuffer, 0, maxPacketSize);
  }

  @Override
  public void addTransferListener(TransferListener transferListener) {
    listeners.add(transferListener);
  }

  /** Binds to the URI's port and joins its host if that is a multicast group. */
  @Override
  public long open(DataSpec dataSpec) throws IOException {
    this.dataSpec = dataSpec;
    for (TransferListener listener : listeners) listener.onTransferInitializing(this, dataSpec, true);
    InetAddress address = InetAddress.getByName(dataSpec.uri.getHost());
    socket = new MulticastSocket(new InetSocketAddress(dataSpec.uri.getPort()));
    socket.setReceiveBufferSize(receiveBufferSize);
    socket.setSoTimeout(socketTimeoutMillis);
    if (address.isMulticastAddress()) {
      group = address;
      socket.joinGroup(address);
    }
    for (TransferListener listener : listeners) listener.onTransferStart(this, dataSpec, true);
    return -1;
  }

  /** Returns bytes of the current datagram, receiving the next one when it is used up. */
  @Override
  public int read(byte[] buffer, int offset, int readLength) throws IOException {
    if (readLength == 0) return 0;
    if (packetRemaining == 0) {
      socket.receive(packet);
      packetRemaining = packet.getLength();
      for (TransferListener listener : listeners) listener.onBytesTransferred(this, dataSpec, true, packetRemaining);
    }
    int packetOffset = packet.getLength() - packetRemaining;
    int length = Math.min(packetRemaining, readLength);
    System.arraycopy(packetBuffer, packetOffset, buffer, offset, length);
    packetRemaining -= length;
    return length;
  }

  @Override
  @Nullable
  public Uri getUri() {
    return dataSpec == null ? null : dataSpec.uri;
  }

  @Override
  public void close() {
    if (socket != null) {
      try {
        if (group != null) socket.leaveGroup(group);
      } catch (IOException e) {
        // Leaving is best effort; the socket closes anyway.
      }
      socket.close();
      socket = null;
      group = null;
      packetRemaining = 0;
      for (TransferListener listener : listeners) listener.onTransferEnd(this, dataSpec, true);
    }
  }
}
