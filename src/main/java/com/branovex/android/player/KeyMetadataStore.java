/*
 * Tracks, for one stream, the DRM status of each key id, the session each key is bound to and an
 * optional group id, and also maps offline key set ids to the session they were restored into.
 * Callers report lifecycle events: group or session creation, key request, one of three kinds of
 * key response, forced status, removal by key set, and clear. Each event updates the entries under
 * the instance lock; when grouping is enabled, it then spreads the session id or new status to
 * every entry with the same group id. Each mutator that fires works out whether any status changed
 * and calls playerListeners.fireLicenseKeysChanged at most once, still holding the lock.
 */
package com.branovex.android.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.drm.DrmUtils;
import com.branovex.android.drm.KeyStatus;
import com.branovex.utils.Log;
import com.google.android.exoplayer2.drm.ExoMediaDrm;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The main goal of this class is to track the keystatus of key ids of one stream, as well as key sets IDs(for offline license).
 * To do so, it is necessary that it not only reflects the result of the latest individual operations, but to group operations that
 * result in the same key id - key status group and when there is a change in the key status of some group member
 * all group members will reflect it.
 */
final class KeyMetadataStore {
    /**
     * When true, every mutator logs a full dump from toString, which walks the whole key map.
     */
    public static boolean DEBUG;
    private static final String TAG = "KeyMetadataStore";
    /**
     * When false, group ids are still stored but are never used to spread session ids or statuses,
     * and toString prints "disabled" for them.
     */
    private final boolean enableKeyGrouping;
    /**
     * One entry per key id; the handlers change entries in place rather than replacing them.
     */
    @NonNull
    private final HashMap<UUID, KeyMetadata> keyMetadataMap;
    /**
     * Offline key set id to session id, both wrapped in ByteBuffer so that map lookups compare
     * array contents rather than array identity. Only onKeyRestored fills it, removeKeys reads it
     * and clear empties it.
     */
    @NonNull
    private final HashMap<ByteBuffer, ByteBuffer> keySetMap;
    @NonNull
    private final PlayerListeners playerListeners;

    KeyMetadataStore(boolean enableKeyGrouping, @NonNull PlayerListeners playerListeners) {
        Log.d(TAG, "key grouping is " + (enableKeyGrouping ? "enabled" : "disabled"));
        this.enableKeyGrouping = enableKeyGrouping;
        this.playerListeners = playerListeners;
        keyMetadataMap = new HashMap<>();
        keySetMap = new HashMap<>();
    }

    @NonNull
    synchronized KeyStatus getKeyStatus(@NonNull UUID keyId) {
        KeyMetadata keyMetadata = keyMetadataMap.get(keyId);
        return keyMetadata != null ? keyMetadata.keyStatus : KeyStatus.Unknown;
    }

    @NonNull
    synchronized KeyStatus getKeyStatus(@NonNull byte[] keyId) {
        return keyId != null ? getKeyStatus(DrmUtils.createUuid(keyId)) : KeyStatus.Unknown;
    }

    /**
     * True for the statuses the response handlers assign. Unknown and Waiting count as not yet
     * answered. Only onGroupCreatedWithKeys uses it, to find a session that has already been
     * answered.
     */
    private boolean keyResponseReceived(@NonNull KeyStatus keyStatus) {
        return keyStatus == KeyStatus.Usable
                || keyStatus == KeyStatus.Invalid
                || keyStatus == KeyStatus.OutputNotAllowed
                || keyStatus == KeyStatus.NotFound;
    }

    /**
     * Overwrites any earlier session for the same key set. Key entries are not touched and no
     * notification is sent.
     */
    synchronized void onKeyRestored(@NonNull byte[] sessionId, @NonNull byte[] keySetId) {
        keySetMap.put(ByteBuffer.wrap(keySetId), ByteBuffer.wrap(sessionId));
    }

    @Nullable
    synchronized byte[] getSessionId(@NonNull UUID keyId) {
        KeyMetadata keyMetadata = keyMetadataMap.get(keyId);
        return keyMetadata != null ? keyMetadata.sessionId : null;
    }

    /**
     * With grouping enabled, borrows the session of the first listed key that already has an
     * answered status. Example: A is Usable on session S and the group is created with A and B; B
     * is added on S as NotFound, because S was answered without it.
     */
    synchronized void onGroupCreatedWithKeys(@NonNull String groupId, @NonNull UUID... keyIds) {
        byte[] existingSessionId = null;
        if (enableKeyGrouping) {
            for (UUID keyId : keyIds) {
                KeyMetadata keyMetadata = keyMetadataMap.get(keyId);
                if (keyMetadata != null && keyResponseReceived(keyMetadata.keyStatus)) {
                    existingSessionId = keyMetadata.sessionId;
                    break;
                }
            }
        }
        boolean keyStatusChanged = false;
        for (UUID keyId : keyIds) {
            KeyMetadata keyMetadata = keyMetadataMap.get(keyId);
            if (keyMetadata == null) {
                // New keys in a group whose session was already answered are NotFound. Otherwise
                // they are Unknown, the same value getKeyStatus gives for absent keys, so no
                // change is flagged.
                KeyStatus keyStatus = existingSessionId != null ? KeyStatus.NotFound : KeyStatus.Unknown;
                keyMetadataMap.put(keyId, new KeyMetadata(groupId, existingSessionId, keyStatus));
                if (keyStatus != KeyStatus.Unknown) {
                    keyStatusChanged = true;
                }
            } else {
                // Existing keys only move into the new group; their status and session are kept,
                // so they never trigger a notification.
                keyMetadata.groupId = groupId;
            }
        }
        if (DEBUG) {
            Log.d(TAG, "addKeys, key status changed = " + keyStatusChanged + " : " + toString());
        }
        if (keyStatusChanged) {
            playerListeners.fireLicenseKeysChanged();
        }
    }

    /**
     * Binds the listed keys to the session. The group id comes from the last listed key that
     * already existed, even if that key's group is null. A newly added key counts as a change even
     * though its status is Unknown.
     */
    synchronized void onSessionCreatedWithKeys(@NonNull byte[] sessionId, @NonNull UUID... keyIds) {
        String groupId = null;
        boolean keyStatusChanged = false;
        for (UUID keyId : keyIds) {
            KeyMetadata keyMetadata = keyMetadataMap.get(keyId);
            if (keyMetadata != null) {
                keyMetadata.sessionId = sessionId;
                groupId = keyMetadata.groupId;
            } else {
                keyMetadataMap.put(keyId, new KeyMetadata(null, sessionId, KeyStatus.Unknown));
                keyStatusChanged = true;
            }
        }
        // Moves every other member of the group onto this session, so that later session-wide
        // responses and forced statuses reach them too.
        if (enableKeyGrouping && groupId != null) {
            for (Map.Entry<UUID, KeyMetadata> keyMetadataEntry : keyMetadataMap.entrySet()) {
                if (keyMetadataEntry.getValue().groupId != null
                        && groupId.equals(keyMetadataEntry.getValue().groupId)
                        && !Arrays.equals(keyMetadataEntry.getValue().sessionId, sessionId)) {
                    if (DEBUG) {
                        Log.d(TAG, "Key group, updated session id from " + DrmUtils.bytesToString(keyMetadataEntry.getValue().sessionId)
                                + " to " + DrmUtils.bytesToString(sessionId)
                                + ", KID = " + keyMetadataEntry.getKey());
                    }
                    keyMetadataEntry.getValue().sessionId = sessionId;
                }
            }
        }
        if (DEBUG) {
            Log.d(TAG, "onSessionCreatedWithKeys, key status changed = " + keyStatusChanged + " : " + toString());
        }
        if (keyStatusChanged) {
            playerListeners.fireLicenseKeysChanged();
        }
    }

    /**
     * Marks the listed keys Waiting, except keys already Usable, which keep their status but still
     * move to the new session.
     */
    synchronized void onKeyRequestWithKeys(@NonNull byte[] sessionId, @NonNull UUID... keyIds) {
        boolean keyStatusChanged = false;
        for (UUID keyId : keyIds) {
            KeyMetadata keyMetadata = keyMetadataMap.get(keyId);
            if (keyMetadata != null) {
                keyMetadata.sessionId = sessionId;
                // Unknown or NotFound turning into Waiting flags a change; a key that was already
                // Waiting does not.
                if (!keyStatusChanged && keyMetadata.keyStatus != KeyStatus.Usable) {
                    keyStatusChanged = keyMetadata.keyStatus != KeyStatus.Waiting;
                }
                if (keyMetadata.keyStatus != KeyStatus.Usable) {
                    keyMetadata.keyStatus = KeyStatus.Waiting;
                }
            } else {
                keyMetadataMap.put(keyId, new KeyMetadata(null, sessionId, KeyStatus.Waiting));
                keyStatusChanged = true;
            }
        }
        if (DEBUG) {
            Log.d(TAG, "onKeyRequestWithKeys, key status changed = " + keyStatusChanged + " : " + toString());
        }
        if (keyStatusChanged) {
            playerListeners.fireLicenseKeysChanged();
        }
    }

    /**
     * Runs in three passes, and the order matters. First, the listed keys become Usable. Second,
     * every other non-Usable key on this session becomes NotFound. Third, with grouping enabled,
     * non-Usable group members become NotFound. Because the listed keys are already Usable, the
     * later passes skip them.
     */
    synchronized void onKeyResponseWithKeys(@NonNull byte[] sessionId, @Nullable List<UUID> keyIds) {
        boolean keyStatusChanged = false;
        if (keyIds != null) {
            for (UUID keyId : keyIds) {
                KeyMetadata keyMetadata = keyMetadataMap.get(keyId);
                if (keyMetadata != null) {
                    keyMetadata.sessionId = sessionId;
                    if (!keyStatusChanged) {
                        keyStatusChanged = keyMetadata.keyStatus != KeyStatus.Usable;
                    }
                    keyMetadata.keyStatus = KeyStatus.Usable;
                } else {
                    keyMetadataMap.put(keyId, new KeyMetadata(null, sessionId, KeyStatus.Usable));
                    keyStatusChanged = true;
                }
            }
        }
        // Example: session S holds A and B, both Waiting, and the response lists only A. A becomes
        // Usable and B becomes NotFound. Keys whose session is null never match.
        for (Map.Entry<UUID, KeyMetadata> keyMetadataEntry : keyMetadataMap.entrySet()) {
            if (keyMetadataEntry.getValue().sessionId != null
                    && Arrays.equals(sessionId, keyMetadataEntry.getValue().sessionId)
                    && keyMetadataEntry.getValue().keyStatus != KeyStatus.Usable) {
                if (!keyStatusChanged) {
                    keyStatusChanged = keyMetadataEntry.getValue().keyStatus != KeyStatus.NotFound;
                }
                keyMetadataEntry.getValue().keyStatus = KeyStatus.NotFound;
            }
        }
        if (enableKeyGrouping) {
            String groupId = null;
            // Without a key list, the group comes from the first key on this session with a
            // non-null group, in HashMap iteration order. With a list, it comes from the first
            // listed key with a non-null group; the first pass guarantees every listed key has an
            // entry.
            if (keyIds == null) {
                for (Map.Entry<UUID, KeyMetadata> keyMetadataEntry : keyMetadataMap.entrySet()) {
                    if (keyMetadataEntry.getValue().sessionId != null && Arrays.equals(sessionId, keyMetadataEntry.getValue().sessionId)) {
                        groupId = keyMetadataEntry.getValue().groupId;
                        if (groupId != null) {
                            break;
                        }
                    }
                }
            } else {
                for (int i = 0; i < keyIds.size() && groupId == null; i++) {
                    KeyMetadata keyMetadata = keyMetadataMap.get(keyIds.get(i));
                    if (keyMetadata != null) {
                        groupId = keyMetadata.groupId;
                    }
                }
            }

            if (groupId != null) {
                for (Map.Entry<UUID, KeyMetadata> keyMetadataEntry : keyMetadataMap.entrySet()) {
                    if (keyMetadataEntry.getValue().groupId != null
                            && groupId.equals(keyMetadataEntry.getValue().groupId)
                            && keyMetadataEntry.getValue().keyStatus != KeyStatus.Usable) {
                        if (!keyStatusChanged) {
                            keyStatusChanged = keyMetadataEntry.getValue().keyStatus != KeyStatus.NotFound;
                        }
                        keyMetadataEntry.getValue().keyStatus = KeyStatus.NotFound;
                    }
                }
            }
        }

        if (DEBUG) {
            Log.d(TAG, "onKeyResponseWithKeys, key status changed = " + keyStatusChanged + " : " + toString());
        }
        if (keyStatusChanged) {
            playerListeners.fireLicenseKeysChanged();
        }
    }

    /**
     * Applies the per-key statuses from the DRM plugin, then treats keys on the same session (and,
     * with grouping, in the same group) that the plugin did not report as NotFound.
     */
    synchronized void onKeyResponseWithKeyInfo(@NonNull byte[] sessionId, @NonNull List<ExoMediaDrm.KeyStatus> keyStatuses) {
        boolean keyStatusChanged = false;
        for (ExoMediaDrm.KeyStatus vendorKeyStatus : keyStatuses) {
            KeyStatus keyStatus;
            // Status codes as reported by MediaDrm: 0 = usable, 2 = output not allowed
            switch (vendorKeyStatus.getStatusCode()) {
                case 0:
                    keyStatus = KeyStatus.Usable;
                    break;
                case 2:
                    keyStatus = KeyStatus.OutputNotAllowed;
                    break;
                // Every other status code maps to Invalid.
                default:
                    keyStatus = KeyStatus.Invalid;
            }
            // On a miss, the key id is converted a second time for the put.
            KeyMetadata keyMetadata = keyMetadataMap.get(DrmUtils.createUuid(vendorKeyStatus.getKeyId()));
            if (keyMetadata != null) {
                keyMetadata.sessionId = sessionId;
                if (!keyStatusChanged) {
                    keyStatusChanged = keyMetadata.keyStatus != keyStatus;
                }
                keyMetadata.keyStatus = keyStatus;
            } else {
                keyMetadataMap.put(DrmUtils.createUuid(vendorKeyStatus.getKeyId()), new KeyMetadata(null, sessionId, keyStatus));
                keyStatusChanged = true;
            }
        }
        // The group id is the first non-null group among this session's keys, in map iteration
        // order.
        String groupId = null;
        for (Map.Entry<UUID, KeyMetadata> keyMetadataEntry : keyMetadataMap.entrySet()) {
            if (keyMetadataEntry.getValue().sessionId != null
                    && Arrays.equals(sessionId, keyMetadataEntry.getValue().sessionId)) {
                if (groupId == null) {
                    groupId = keyMetadataEntry.getValue().groupId;
                }
                // Usable, Invalid and OutputNotAllowed are kept, so the statuses just set in the
                // first loop survive. Waiting and Unknown turn into NotFound, and a key already
                // NotFound stays NotFound without flagging a change.
                if (keyMetadataEntry.getValue().keyStatus != KeyStatus.Usable
                        && keyMetadataEntry.getValue().keyStatus != KeyStatus.Invalid
                        && keyMetadataEntry.getValue().keyStatus != KeyStatus.OutputNotAllowed) {
                    if (!keyStatusChanged) {
                        keyStatusChanged = keyMetadataEntry.getValue().keyStatus != KeyStatus.NotFound;
                    }
                    keyMetadataEntry.getValue().keyStatus = KeyStatus.NotFound;
                }
            }
        }
        if (enableKeyGrouping && groupId != null) {
            for (Map.Entry<UUID, KeyMetadata> keyMetadataEntry : keyMetadataMap.entrySet()) {
                if (keyMetadataEntry.getValue().groupId != null
                        && groupId.equals(keyMetadataEntry.getValue().groupId)
                        && keyMetadataEntry.getValue().keyStatus != KeyStatus.Usable
                        && keyMetadataEntry.getValue().keyStatus != KeyStatus.Invalid
                        && keyMetadataEntry.getValue().keyStatus != KeyStatus.OutputNotAllowed) {
                    if (!keyStatusChanged) {
                        keyStatusChanged = keyMetadataEntry.getValue().keyStatus != KeyStatus.NotFound;
                    }
                    keyMetadataEntry.getValue().keyStatus = KeyStatus.NotFound;
                }
            }
        }
        if (DEBUG) {
            Log.d(TAG, "onKeyResponseWithKeyInfo, key status changed = " + keyStatusChanged + " : " + toString());
        }
        if (keyStatusChanged) {
            playerListeners.fireLicenseKeysChanged();
        }
    }

    /**
     * A response without key details makes every key on this session Usable, and with grouping
     * every member of its group as well. This overrides any earlier status, including NotFound and
     * Invalid.
     */
    synchronized void onKeyResponseWithNoInfo(@NonNull byte[] sessionId) {
        final KeyStatus keyStatus = KeyStatus.Usable;
        String groupId = null;
        boolean keyStatusChanged = false;
        for (Map.Entry<UUID, KeyMetadata> keyMetadataEntry : keyMetadataMap.entrySet()) {
            if (keyMetadataEntry.getValue().sessionId != null
                    && Arrays.equals(sessionId, keyMetadataEntry.getValue().sessionId)) {
                if (groupId == null) {
                    groupId = keyMetadataEntry.getValue().groupId;
                }
                if (!keyStatusChanged) {
                    keyStatusChanged = keyMetadataEntry.getValue().keyStatus != keyStatus;
                }
                keyMetadataEntry.getValue().keyStatus = keyStatus;
            }
        }

        if (enableKeyGrouping && groupId != null) {
            for (Map.Entry<UUID, KeyMetadata> keyMetadataEntry : keyMetadataMap.entrySet()) {
                if (keyMetadataEntry.getValue().groupId != null
                        && groupId.equals(keyMetadataEntry.getValue().groupId)) {
                    if (!keyStatusChanged) {
                        keyStatusChanged = keyMetadataEntry.getValue().keyStatus != keyStatus;
                    }
                    keyMetadataEntry.getValue().keyStatus = keyStatus;
                }
            }
        }
        if (DEBUG) {
            Log.d(TAG, "onKeyResponseWithNoInfo, key status changed = " + keyStatusChanged + " : " + toString());
        }
        if (keyStatusChanged) {
            playerListeners.fireLicenseKeysChanged();
        }
    }

    /**
     * Applies the given status to every key on the session and, with grouping, to its group, but
     * leaves keys that are NotFound, Invalid or OutputNotAllowed. Example: session S holds A
     * Usable and B Invalid; forcing Waiting changes A only and returns true. The returned value is
     * the same flag that decides whether listeners are notified.
     */
    synchronized boolean onForceKeyStatus(@NonNull byte[] sessionId, @NonNull KeyStatus status) {
        boolean keyStatusChanged = false;
        String groupId = null;
        for (Map.Entry<UUID, KeyMetadata> keyMetadataEntry : keyMetadataMap.entrySet()) {
            if (keyMetadataEntry.getValue().sessionId != null
                    && Arrays.equals(sessionId, keyMetadataEntry.getValue().sessionId)) {
                if (groupId == null) {
                    groupId = keyMetadataEntry.getValue().groupId;
                }
                if (keyMetadataEntry.getValue().keyStatus != KeyStatus.NotFound
                        && keyMetadataEntry.getValue().keyStatus != KeyStatus.Invalid
                        && keyMetadataEntry.getValue().keyStatus != KeyStatus.OutputNotAllowed) {
                    if (!keyStatusChanged) {
                        keyStatusChanged = keyMetadataEntry.getValue().keyStatus != status;
                    }
                    keyMetadataEntry.getValue().keyStatus = status;
                }
            }
        }
        if (enableKeyGrouping && groupId != null) {
            for (Map.Entry<UUID, KeyMetadata> keyMetadataEntry : keyMetadataMap.entrySet()) {
                if (keyMetadataEntry.getValue().groupId != null
                        && groupId.equals(keyMetadataEntry.getValue().groupId)
                        && keyMetadataEntry.getValue().keyStatus != KeyStatus.NotFound
                        && keyMetadataEntry.getValue().keyStatus != KeyStatus.Invalid
                        && keyMetadataEntry.getValue().keyStatus != KeyStatus.OutputNotAllowed) {
                    if (!keyStatusChanged) {
                        keyStatusChanged = keyMetadataEntry.getValue().keyStatus != status;
                    }
                    keyMetadataEntry.getValue().keyStatus = status;
                }
            }
        }
        if (DEBUG) {
            Log.d(TAG, "onKeyStatusChanged (all in session), key status changed = " + keyStatusChanged + " : " + toString());
        }
        if (keyStatusChanged) {
            playerListeners.fireLicenseKeysChanged();
        }
        return keyStatusChanged;
    }

    /**
     * Sets one key's status without checking its current status and without spreading it through
     * the group. The session id is used only when the key is new; an existing entry keeps its
     * session. A new key always counts as a change.
     */
    synchronized boolean onForceKeyStatus(@NonNull byte[] sessionId, @NonNull byte[] keyId, @NonNull KeyStatus status) {
        boolean keyStatusChanged = true;
        UUID key = DrmUtils.createUuid(keyId);
        KeyMetadata keyMetadata = keyMetadataMap.get(key);
        if (keyMetadata != null) {
            keyStatusChanged = keyMetadata.keyStatus != status;
            keyMetadata.keyStatus = status;
        } else {
            keyMetadataMap.put(key, new KeyMetadata(null, sessionId, status));
        }
        if (DEBUG) {
            Log.d(TAG, "onKeyStatusChanged (one in session), key status changed = " + keyStatusChanged + " : " + toString());
        }
        if (keyStatusChanged) {
            playerListeners.fireLicenseKeysChanged();
        }
        return keyStatusChanged;
    }

    /**
     * Deletes every key bound to the session recorded for this key set. An unknown key set changes
     * nothing. The keySetMap entry itself is kept.
     */
    synchronized void removeKeys(@NonNull byte[] keySetId) {
        boolean keyStatusChanged = false;
        ByteBuffer sessionId = keySetMap.get(ByteBuffer.wrap(keySetId));
        if (sessionId != null) {
            // Removal goes through the iterator so that the entry set can shrink during the walk
            // without a ConcurrentModificationException.
            Iterator<Map.Entry<UUID, KeyMetadata>> iterator = keyMetadataMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<UUID, KeyMetadata> keyMetadataEntry = iterator.next();
                // array() returns the array passed to onKeyRestored. Entries with a null session
                // never match, so keys that were never bound survive.
                if (Arrays.equals(sessionId.array(), keyMetadataEntry.getValue().sessionId)) {
                    keyStatusChanged = true;
                    iterator.remove();
                }
            }
        }
        if (DEBUG) {
            Log.d(TAG, "removeKeys, key status changed = " + keyStatusChanged + " : " + toString());
        }
        if (keyStatusChanged) {
            playerListeners.fireLicenseKeysChanged();
        }
    }

    /**
     * The key set mapping is always emptied, but listeners are notified only when at least one key
     * entry existed.
     */
    synchronized void clear() {
        keySetMap.clear();
        if (!keyMetadataMap.isEmpty()) {
            keyMetadataMap.clear();
            if (DEBUG) {
                Log.d(TAG, "clear: " + toString());
            }
            playerListeners.fireLicenseKeysChanged();
        }
    }

    @NonNull
    @Override
    public synchronized String toString() {
        if (keyMetadataMap.entrySet().isEmpty()) {
            return "empty";
        } else {
            String content = "";
            for (Map.Entry<UUID, KeyMetadata> keyMetadataEntry : keyMetadataMap.entrySet()) {
                content += "\nKID = " + keyMetadataEntry.getKey()
                        + ", Status = " + keyMetadataEntry.getValue().keyStatus
                        + ", Group = " + (enableKeyGrouping ? keyMetadataEntry.getValue().groupId : "disabled")
                        + ", Session = " + DrmUtils.bytesToString(keyMetadataEntry.getValue().sessionId);
            }
            return content;
        }
    }

    /**
     * Mutable per-key record held by reference in keyMetadataMap. The handlers change its fields
     * directly, so a change made during a group-wide loop is visible to later lookups in the same
     * call.
     */
    private final static class KeyMetadata {
        @Nullable
        String groupId;
        @Nullable
        byte[] sessionId;
        @NonNull
        KeyStatus keyStatus;

        KeyMetadata(@Nullable String groupId, @Nullable byte[] sessionId, @NonNull KeyStatus keyStatus) {
            this.groupId = groupId;
            this.sessionId = sessionId;
            this.keyStatus = keyStatus;
        }
    }
}
