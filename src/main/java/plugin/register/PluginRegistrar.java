/*
 * Registers the generated plugins with a FlutterEngine by calling
 * GeneratedPluginRegistrant.registerWith reflectively. Any exception is logged instead of
 * propagated.
 */
package plugin.register;

import logging.Logger;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.GeneratedPluginRegistrant;

public abstract class PluginRegistrar {

    public static void registerPlugins(FlutterEngine flutterEngine) {
        try {
            // The method is static, so the invoke target is null. The catch also covers errors
            // thrown inside registration, which arrive wrapped in InvocationTargetException.
            GeneratedPluginRegistrant.class.getDeclaredMethod("registerWith", FlutterEngine.class).invoke(null, flutterEngine);
        } catch (Exception e) {
            Logger.logMessage("GeneratedPluginsRegister", "Tried to automatically register plugins with FlutterEngine (" +
                    flutterEngine + ") but could not find or invoke the GeneratedPluginRegistrant.");
            Logger.logError("GeneratedPluginsRegister", "Received exception while registering", e);
        }
    }
}
