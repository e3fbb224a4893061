// Stand-in for the renamed entry point of the app's xCrash build (not served): hands the settings on to the served xcrash.XCrash.
package xcrash;

import android.content.Context;

public final class j_2 {
    private j_2() {
    }

    /** XCrash.init; its native part cannot load off Android, and then the error code is returned. */
    public static int e(Context context, a_2 params) {
        return XCrash.init(context, params.params);
    }

    /** XCrash.getLogDir. */
    public static String c() {
        return XCrash.getLogDir();
    }

    /** The init settings; each setter hands on to XCrash.InitParameters. */
    public static final class a_2 {
        final XCrash.InitParameters params = new XCrash.InitParameters();

        private static ICrashCallback adapt(final d_2 callback) {
            return callback == null ? null : new ICrashCallback() {
                @Override
                public void onCrash(String logPath, String emergency) {
                    callback.a(logPath, emergency);
                }
            };
        }

        public a_2 a() {
            params.disableAnrCrashHandler();
            return this;
        }

        public a_2 b() {
            params.disableJavaCrashHandler();
            return this;
        }

        public a_2 c() {
            params.disableNativeCrashHandler();
            return this;
        }

        public a_2 d(d_2 callback) {
            params.setAnrCallback(adapt(callback));
            return this;
        }

        public a_2 e(int lines) {
            params.setAnrLogcatMainLines(lines);
            return this;
        }

        public a_2 f(boolean rethrow) {
            params.setAnrRethrow(rethrow);
            return this;
        }

        public a_2 g(d_2 callback) {
            params.setJavaCallback(adapt(callback));
            return this;
        }

        public a_2 h(int max) {
            params.setJavaLogCountMax(max);
            return this;
        }

        public a_2 i(int lines) {
            params.setJavaLogcatMainLines(lines);
            return this;
        }

        public a_2 j(boolean rethrow) {
            params.setJavaRethrow(rethrow);
            return this;
        }

        public a_2 k(String dir) {
            params.setLogDir(dir);
            return this;
        }

        public a_2 l(int delayMs) {
            params.setLogFileMaintainDelayMs(delayMs);
            return this;
        }

        public a_2 m(d_2 callback) {
            params.setNativeCallback(adapt(callback));
            return this;
        }

        public a_2 n(int max) {
            params.setNativeLogCountMax(max);
            return this;
        }

        public a_2 o(int lines) {
            params.setNativeLogcatMainLines(lines);
            return this;
        }

        public a_2 p(boolean rethrow) {
            params.setNativeRethrow(rethrow);
            return this;
        }

        public a_2 q(int count) {
            params.setPlaceholderCountMax(count);
            return this;
        }

        public a_2 r(int sizeKb) {
            params.setPlaceholderSizeKb(sizeKb);
            return this;
        }
    }
}
