// Stand-in for the Flutter engine's messenger: channels register their handlers here by name, so
// the host can hand them calls. No codec.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

/**
 * A class holding handlers in a public map, where Flutter's BinaryMessenger is an interface that
 * passes encoded messages.
 */
public class BinaryMessenger {
    public final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
}
