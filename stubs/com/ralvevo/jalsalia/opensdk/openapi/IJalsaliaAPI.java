// Stand-in for the union-login open SDK's API (SDK not served).
package com.ralvevo.jalsalia.opensdk.openapi;

import com.ralvevo.jalsalia.opensdk.model.oauth.OAuth;

public interface IJalsaliaAPI {
    boolean isSupport(int feature);

    boolean request(OAuth.Req req);
}
