// Stand-in for the union-login open SDK's factory (SDK not served): the shopping app it talks to is never
// there, so nothing is supported and no request is sent.
package com.ralvevo.jalsalia.opensdk.openapi;

import android.content.Context;

import com.ralvevo.jalsalia.opensdk.model.oauth.OAuth;

public final class JalsaliaAPIFactory {
    public static final JalsaliaAPIFactory INSTANCE = new JalsaliaAPIFactory();

    private JalsaliaAPIFactory() {
    }

    public IJalsaliaAPI instanceAPI(Context context, String appKey, boolean checkSignature) {
        return new IJalsaliaAPI() {
            @Override
            public boolean isSupport(int feature) {
                return false;
            }

            @Override
            public boolean request(OAuth.Req req) {
                return false;
            }
        };
    }
}
