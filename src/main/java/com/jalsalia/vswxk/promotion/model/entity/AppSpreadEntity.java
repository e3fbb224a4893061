/*
 * Promotion entity for an app: adds name, logo, version, download and page URLs, a scheme and a
 * description to the shared spread fields.
 */
package com.jalsalia.vswxk.promotion.model.entity;

public class AppSpreadEntity extends BaseSpreadEntity {
    public String ucode;

    public String appName;

    public String logoUrl;

    public String appVersion;

    public String downloadUrl;

    public String pageUrl;

    public CmsSchemeEntity scheme;

    public String proDesc;
}
