package com.synerel.sdk.base.secure.encode;

import com.synerel.sdk.base.utils.HashUtils;

/**
 * MD5 of a string as 32 lower-case hex digits.
 */
public class MD5 {

    public static String md5String(String text) {
        return HashUtils.hash(text);
    }
}
