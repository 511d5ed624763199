/*
 * Shares one bound DatagramSocket among several users, handing each a UdpSocket wrapper that stops
 * touching the socket once it is relieved. create binds the socket to the first port in a range
 * that works and tells the availability listeners. requestSocket returns null until that has
 * happened. cleanup closes the socket only when no wrappers are still out, then tells the
 * listeners and clears it, so every user must call relieveSocket before cleanup has any effect.
 * One ReentrantLock guards all of this shared state.
 */
package tv.accedo.telstratvlib.pl.common;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.IllegalBlockingModeException;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public class UdpHelper {

    private final ReentrantLock lock = new ReentrantLock();
    /**
     * Wrappers that are still out; while this list is non-empty, cleanup leaves the socket open.
     */
    private final List<UdpSocket> socketRefs = new LinkedList<>();

    private DatagramSocket socket;
    private final Set<SocketAvailabilityListener> availabilityListeners = new LinkedHashSet<>();

    /**
     * Port of the last successful bind, or -1 when the latest create found no port in range that
     * would bind; cleanup does not reset it.
     */
    private int port;

    /**
     * Does nothing while any wrapper is out or no socket exists; listeners are told of the close
     * while the lock is still held.
     */
    public void cleanup() {
        lock.lock();
        if (socketRefs.isEmpty() && socket != null) {
            socket.close();
            for (SocketAvailabilityListener listener : availabilityListeners) {
                listener.socketClosed();
            }
            socket = null;
        }
        lock.unlock();
    }

    public synchronized boolean isReady() {
        lock.lock();
        try {
            return socket != null;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns null before create has bound a socket; otherwise registers the new wrapper so
     * cleanup waits for it to be released.
     */
    public UdpSocket requestSocket() {
        UdpSocket socketRef = null;
        lock.lock();
        if (socket != null) {
            socketRef = new UdpSocket(socket);
            socketRefs.add(socketRef);
        }
        lock.unlock();
        return socketRef;
    }

    /**
     * Invalidating before removal blocks until any receive or send already in progress on this
     * wrapper returns, because invalidate takes both of the wrapper's locks.
     */
    public void relieveSocket(UdpSocket ref) {
        if (ref == null) return;

        lock.lock();
        ref.invalidate();
        socketRefs.remove(ref);
        lock.unlock();
    }

    public void addAvailabilityListener(SocketAvailabilityListener listener) {
        lock.lock();
        availabilityListeners.add(listener);
        lock.unlock();
    }

    public void removeAvailabilityListener(SocketAvailabilityListener listener) {
        lock.lock();
        availabilityListeners.remove(listener);
        lock.unlock();
    }

    /**
     * When a socket already exists, this binds nothing and returns the current port. Example: for
     * the range 5000..5002, if 5000 fails to bind, that socket is closed and 5001 is tried; if
     * 5001 binds, port becomes 5001. If every port fails, or rangeFrom is greater than rangeTo,
     * the result is -1 and the socket stays null.
     */
    public int create(int rangeFrom, int rangeTo, int socketTimeout, String addr) {

        lock.lock();
        if (socket == null) {
            port = -1;
            int index = rangeFrom;
            while (index <= rangeTo) {
                try {
                    // The socket is created unbound so that address reuse can be set before bind,
                    // where the setting takes effect.
                    socket = new DatagramSocket(null);
                    socket.setSoTimeout(socketTimeout);
                    socket.setReuseAddress(true);
                    socket.setBroadcast(false);

                    InetSocketAddress socketAddress = new InetSocketAddress(InetAddress.getByName(addr), index);
                    socket.bind(socketAddress);
                    this.port = index;
                    for (SocketAvailabilityListener listener : availabilityListeners) {
                        listener.socketAvailable();
                    }
                    break;
                } catch (Exception e) {
                    // Closes the partly set-up socket so that a port which fails to bind leaves no
                    // open socket behind before the next port is tried.
                    if (socket != null) {
                        socket.close();
                        socket = null;
                    }
                    index++;
                }
            }
        }
        lock.unlock();

        return port;
    }

    public int getPort() {
        return port;
    }

    public interface SocketAvailabilityListener {
        void socketAvailable();

        void socketClosed();
    }

    /**
     * Separate locks for receive and send let one thread block in receive while another thread
     * sends.
     */
    public class UdpSocket {

        private final ReentrantLock lock1 = new ReentrantLock();
        private final ReentrantLock lock2 = new ReentrantLock();
        private boolean refVoid;
        private DatagramSocket socket;

        UdpSocket(DatagramSocket socket) {
            this.socket = socket;
        }

        public void receive(DatagramPacket packet) throws IOException, IllegalBlockingModeException {
            // After invalidation, calls return at once without doing I/O and without an error.
            if (refVoid) {
                return;
            }

            lock1.lock();
            try {
                if (socket != null) {
                    socket.receive(packet);
                }
            } catch (Exception e) {
                throw e;
            } finally {
                lock1.unlock();
            }
        }

        public void send(DatagramPacket packet) throws IOException, SecurityException,
                IllegalArgumentException, IllegalBlockingModeException {
            if (refVoid) {
                return;
            }

            lock2.lock();
            try {
                if (socket != null) {
                    socket.send(packet);
                }
            } catch (Exception e) {
                throw e;
            } finally {
                lock2.unlock();
            }
        }

        /**
         * A call that passed the refVoid check just before this runs finds socket null under its
         * lock and does nothing.
         */
        void invalidate() {
            lock1.lock();
            lock2.lock();
            refVoid = true;
            socket = null;
            lock1.unlock();
            lock2.unlock();
        }
    }

}
