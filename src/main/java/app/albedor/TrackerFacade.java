/*
 * Concrete TrackerBase with no overrides, so every call reaches PageTracking's tracker.
 */
package app.albedor;

public class TrackerFacade extends TrackerBase {
}
