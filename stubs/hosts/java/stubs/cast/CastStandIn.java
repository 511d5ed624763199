package stubs.cast;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' Cast module, which a device's Play services app provides and
 * the Robolectric host lacks (the cast framework, a served package, loads it from there; without
 * it PrestoPlayerActivity cannot start). Its four shadows go in Robolectric's
 * {@code @Config(shadows = ...)}, then {@link #reset()} makes the framework's CastContext answer;
 * no Cast device is around until one connects, and a connected device keeps what it is asked to
 * load.
 */
public final class CastStandIn {

    static final List<SessionManagerListener<Session>> listeners = new ArrayList<>();
    static final List<RemoteMediaClient.Callback> callbacks = new ArrayList<>();
    public static final List<MediaInfo> loaded = new ArrayList<>();
    static final List<MediaLoadOptions> loadOptions = new ArrayList<>();
    public static final List<MediaRouteButton> routeButtons = new ArrayList<>();
    private static CastContext castContext;
    private static SessionManager sessionManager;
    private static CastSession session;
    private static RemoteMediaClient remoteMediaClient;

    private CastStandIn() {
    }

    public static void reset() {
        listeners.clear();
        callbacks.clear();
        loaded.clear();
        loadOptions.clear();
        routeButtons.clear();
        castContext = allocate(CastContext.class, new ShadowCastContext());
        sessionManager = allocate(SessionManager.class, new ShadowSessionManager());
        session = null;
        remoteMediaClient = null;
    }

    /** A Cast device connects: a session starts and the session listeners hear of it. */
    public static void connect() {
        // Robolectric cannot instrument CastSession, so its media client is handed in as its own
        // constructor would keep it.
        remoteMediaClient = allocate(RemoteMediaClient.class, new ShadowRemoteMediaClient());
        session = allocate(CastSession.class, null);
        try {
            for (Field field : CastSession.class.getDeclaredFields()) {
                if (field.getType() == RemoteMediaClient.class) {
                    field.setAccessible(true);
                    field.set(session, remoteMediaClient);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        for (SessionManagerListener<Session> listener : new ArrayList<>(listeners)) {
            listener.onSessionStarted(session, "stand-in-session");
        }
    }

    /** The receiver reports its status, e.g. once it has loaded the media. */
    public static void reportStatus() {
        for (RemoteMediaClient.Callback callback : new ArrayList<>(callbacks)) {
            callback.onStatusUpdated();
        }
    }

    /**
     * An instance without its constructor, which would bind to the missing Play services, with its
     * shadow attached as Robolectric's constructor would attach it.
     */
    @SuppressWarnings("unchecked")
    private static <T> T allocate(Class<T> type, Object shadow) {
        try {
            Field field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            field.setAccessible(true);
            Object unsafe = field.get(null);
            T instance = (T) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, type);
            for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
                try {
                    Field data = c.getDeclaredField("__robo_data__");
                    data.setAccessible(true);
                    data.set(instance, shadow);
                } catch (NoSuchFieldException e) {
                    // not instrumented at this level
                }
            }
            return instance;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implements(value = CastContext.class, isInAndroidSdk = false)
    public static class ShadowCastContext {
        @Implementation
        protected static CastContext getSharedInstance(Context context) {
            return castContext;
        }

        @Implementation
        protected SessionManager getSessionManager() {
            return sessionManager;
        }
    }

    @Implements(value = SessionManager.class, isInAndroidSdk = false)
    public static class ShadowSessionManager {
        @Implementation
        protected CastSession getCurrentCastSession() {
            return session;
        }

        @Implementation
        protected void addSessionManagerListener(SessionManagerListener<Session> listener) {
            listeners.add(listener);
        }

        @Implementation
        protected void removeSessionManagerListener(SessionManagerListener<Session> listener) {
            listeners.remove(listener);
        }

        @Implementation
        @SuppressWarnings("unchecked")
        protected <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> type) {
            listeners.add((SessionManagerListener<Session>) listener);
        }

        @Implementation
        protected <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> type) {
            listeners.remove(listener);
        }
    }

    @Implements(value = RemoteMediaClient.class, isInAndroidSdk = false)
    public static class ShadowRemoteMediaClient {
        @Implementation
        protected void registerCallback(RemoteMediaClient.Callback callback) {
            callbacks.add(callback);
        }

        @Implementation
        protected void unregisterCallback(RemoteMediaClient.Callback callback) {
            callbacks.remove(callback);
        }

        @Implementation
        protected boolean hasMediaSession() {
            return !loaded.isEmpty();
        }

        @Implementation
        protected PendingResult<RemoteMediaClient.MediaChannelResult> load(MediaInfo mediaInfo, MediaLoadOptions options) {
            loaded.add(mediaInfo);
            loadOptions.add(options);
            return null;
        }
    }

    @Implements(value = CastButtonFactory.class, isInAndroidSdk = false)
    public static class ShadowCastButtonFactory {
        @Implementation
        protected static void setUpMediaRouteButton(Context context, MediaRouteButton button) {
            routeButtons.add(button);
        }

        @Implementation
        protected static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
            return menu.findItem(menuResourceId);
        }
    }
}
