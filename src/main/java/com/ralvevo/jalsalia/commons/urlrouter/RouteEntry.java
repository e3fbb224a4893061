/*
 * Holds one route's path, target class, integer type and handler, set by the constructor; alias
 * stays null until assigned.
 */
package com.ralvevo.jalsalia.commons.urlrouter;

public class RouteEntry {
    public ActionHandler handler;
    public String path;
    public String alias;
    public Class targetClass;
    public int type;

    public RouteEntry(String path, Class activity, int type, ActionHandler handler) {
        this.path = path;
        this.targetClass = activity;
        this.type = type;
        this.handler = handler;
    }
}
