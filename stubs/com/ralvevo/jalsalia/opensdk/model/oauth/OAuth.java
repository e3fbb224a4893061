// Stand-in for the union-login open SDK's OAuth request and response (SDK not served).
package com.ralvevo.jalsalia.opensdk.model.oauth;

import android.os.Bundle;

public class OAuth {

    public static class Req {
        public String secret;

        public Req(String secret) {
            this.secret = secret;
        }
    }

    public static class Resp {
        public int errCode;
        public String errMsg;
        private String accessToken;
        private String accessTokenSecret;
        private String appClientId;

        public void fromBundle(Bundle bundle) {
            if (bundle == null) {
                return;
            }
            errCode = bundle.getInt("errCode");
            errMsg = bundle.getString("errMsg");
            accessToken = bundle.getString("accessToken");
            accessTokenSecret = bundle.getString("accessTokenSecret");
            appClientId = bundle.getString("appClientId");
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getAccessTokenSecret() {
            return accessTokenSecret;
        }

        public String getAppClientId() {
            return appClientId;
        }
    }
}
