// Stand-in for the Flutter engine's plug-in registry: the activity-result listener.
package io.flutter.plugin.common;

import android.content.Intent;

/**
 * Declares only the activity-result listener, unlike Flutter's PluginRegistry, which also declares
 * permission-result and new-intent listeners.
 */
public interface PluginRegistry {
    interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
