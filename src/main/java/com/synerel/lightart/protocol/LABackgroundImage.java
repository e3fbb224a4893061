/*
 * Image URLs for a background in light and dark mode.
 */
package com.synerel.lightart.protocol;

public class LABackgroundImage {
    public String darkUrl;
    public String url;
}
