// Stand-in for the Flutter embedding (not served): no Dart bundle ships with this build, so the path is empty.
package io.flutter.embedding.engine.loader;

public class FlutterLoader {
    public String findAppBundlePath() {
        return "";
    }
}
