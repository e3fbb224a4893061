/*
 * Serializable holder for a background's brand-logo flag, style and URL.
 */
package com.jalsalia.vswxk.pgc.model;

import java.io.Serializable;

public class BaseBground implements Serializable {
    public String showBrandStoreLogo;
    public String style;
    public String url;
}
