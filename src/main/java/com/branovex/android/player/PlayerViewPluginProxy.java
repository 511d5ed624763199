/*
 * Builds, once per call, a map of view components from the SDK's registered plugins, keyed by
 * plugin class. Each plugin's create() runs; null results are dropped, and a component whose id()
 * equals an accepted one's id is skipped with a debug log. An exception from any plugin is logged
 * and the loop moves on to the next. Components with a null id are never checked for duplicates.
 */
package com.branovex.android.player;

import androidx.annotation.NonNull;

import com.branovex.android.PlayerSDK;
import com.branovex.utils.Log;

import java.util.HashMap;
import java.util.Map;

class PlayerViewPluginProxy {

    @NonNull
    private final Map<Class, PlayerViewPlugin.PlayerViewComponent> plugins;

    /**
     * Private, so instances come only from create.
     */
    private PlayerViewPluginProxy(@NonNull Map<Class, PlayerViewPlugin.PlayerViewComponent> plugins) {
        this.plugins = plugins;
    }

    @NonNull
    public Map<Class, PlayerViewPlugin.PlayerViewComponent> getPlugins() {
        return plugins;
    }

    public static PlayerViewPluginProxy create() {
        Map<Class, PlayerViewPlugin.PlayerViewComponent> plugins = new HashMap<>();
        for (PlayerViewPlugin playerViewPlugin : PlayerSDK.getPlayerViewPlugins()) {
            try {
                PlayerViewPlugin.PlayerViewComponent playerViewComponent = playerViewPlugin.create();
                if (playerViewComponent != null) {
                    final Class id = playerViewComponent.id();
                    if (id != null) {
                        boolean idTaken = false;
                        // The map is keyed by plugin class, not by component id, so duplicate ids
                        // need a scan over the values.
                        for (PlayerViewPlugin.PlayerViewComponent pluginViewComponent : plugins.values()) {
                            final Class otherId = pluginViewComponent.id();
                            if (otherId != null && id.equals(otherId)) {
                                Log.d("PlayerViewPluginProxy", "View Component with id " + id.getSimpleName() + " already registered, skipping " + playerViewPlugin.toString());
                                idTaken = true;
                                break;
                            }
                        }
                        if (idTaken) {
                            continue;
                        }
                    }
                    Log.d("PlayerViewPluginProxy", "Created Player View plugin " + playerViewPlugin);
                    // Keyed by plugin class, so a second instance of the same plugin class
                    // replaces the first.
                    plugins.put(playerViewPlugin.getClass(), playerViewComponent);
                }
            } catch (Exception e) {
                Log.e("PlayerViewPluginProxy", "Error while creating PlayerViewComponent from PlayerViewPlugin " + playerViewPlugin, e);
            }
        }
        return new PlayerViewPluginProxy(plugins);
    }
}
