// Stand-in for the Flutter embedding (not served): the channel to the Dart side; there is no Dart side here.
package io.flutter.plugin.common;

public interface BinaryMessenger {
}
