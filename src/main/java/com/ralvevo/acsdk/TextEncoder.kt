package com.ralvevo.acsdk

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/** Encrypts report payloads: AES with the given key, Base64 without line breaks. */
internal object TextEncoder {
    fun encrypt(plain: String, key: SecretKeySpec): String {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key)
        return Base64.encodeToString(cipher.doFinal(plain.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    /** The UTF-8 bytes of text, Base64 encoded without line breaks. */
    fun encodeBytes(text: String): ByteArray = Base64.encode(text.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
}
