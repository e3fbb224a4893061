package com.synerel.sdk.statistics.util;

import com.synerel.sdk.base.utils.HashUtils;

/**
 * MD5 sums as 32 lower-case hex digits.
 */
public class Md5Util {

    public static String makeMd5Sum(byte[] data) {
        return HashUtils.hash(data);
    }
}
