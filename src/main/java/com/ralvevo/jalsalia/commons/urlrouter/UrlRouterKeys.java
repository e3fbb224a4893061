/*
 * Holds three static string keys for url, title and unread-query values.
 */
package com.ralvevo.jalsalia.commons.urlrouter;

public abstract class UrlRouterKeys {
    public static String URL_KEY = "url";
    public static String TITLE_KEY = "title";
    public static String QUERY_UNREAD_KEY = "queryUnread";
}
