/*
 * Server-config request inputs: platform and app version strings, null until set.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

public class ServerConfigParam extends BaseApiParam {
    public String platform;
    public String appversion;
}
