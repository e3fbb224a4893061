package com.jalsalia.vswxk.main.model.jump;

import android.text.TextUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * A deep link as DeepLinkActivity reads it: path is the link's host (goHome, showGoodsDetail …),
 * query its encoded query, which carries the JSON parameters of the jump.
 */
public class DeepLinkJumpEntity implements Serializable {
    public String path;
    public String query;

    /**
     * The query URL-decoded, i.e. the JSON the jump entities are parsed from; null when there is
     * no query.
     */
    public String getJsonQuery() {
        if (TextUtils.isEmpty(query)) {
            return null;
        }
        try {
            return URLDecoder.decode(query, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return query;
        }
    }
}
