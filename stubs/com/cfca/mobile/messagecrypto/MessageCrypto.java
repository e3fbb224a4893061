// Stand-in for the CFCA message encryption SDK (not served): message encryption is not available, so encryptMessage always fails.
package com.cfca.mobile.messagecrypto;

import android.content.Context;

import java.security.GeneralSecurityException;

public class MessageCrypto {
    private MessageCrypto() {
    }

    public static MessageCrypto createInstance(Context context) {
        return new MessageCrypto();
    }

    public byte[] encryptMessage(byte[] plainData, String certificate) throws GeneralSecurityException {
        throw new GeneralSecurityException("message crypto not available");
    }
}
