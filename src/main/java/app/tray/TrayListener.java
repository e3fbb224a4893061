/*
 * Fixes TrayCallback's type parameter to Object and declares nothing more.
 */
package app.tray;

public interface TrayListener extends TrayCallback<Object> {
}
