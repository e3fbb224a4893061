package com.jalsalia.vswxk.commons.image.factory;

/**
 * Which upload folder a relative image path belongs to; {@link ImageUrlHelper} adds the folder
 * prefix for every value but UNKNOWN.
 */
public enum FixUrlEnum {
    UNKNOWN,
    BRAND,
    MERCHANDISE,
    DOP,
    CATEGORY
}
