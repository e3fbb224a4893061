// Stand-in for a renamed crash callback of the app's xCrash build (not served): a() receives each crash log, b() gives extra text for it.
package xcrash;

public interface d_2 {
    void a(String logPath, String emergency);

    String b();
}
