package com.ralvevo.acsdk

/** Checks a server token: non-empty and only ASCII letters and digits. */
object DigitsValidator {
    fun isValid(token: String?): Boolean {
        if (token.isNullOrEmpty()) return false
        return token.all { it in '0'..'9' || it in 'a'..'z' || it in 'A'..'Z' }
    }

    /** True for a non-empty string of ASCII digits only, such as a /proc process directory name. */
    fun isDigits(text: String): Boolean = text.isNotEmpty() && text.all { it in '0'..'9' }
}
