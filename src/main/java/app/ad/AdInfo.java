/*
 * Read-only accessors for an ad's code, origin id and scheme code.
 */
package app.ad;

public interface AdInfo {
    String getAdCode();

    String getOriginid();

    String getSchemeCode();
}
