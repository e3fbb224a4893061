package com.ralvevo.acsdk

import java.net.InetAddress
import java.net.URI

/** Looks up the address a report URL's host resolves to. */
internal class HttpRequestFactory {

    class Lookup(private val url: String) {
        /** The host's first address, or "" when the URL has no host or it does not resolve. */
        fun value(): String = runCatching {
            val host = URI(url).host ?: return ""
            InetAddress.getByName(host).hostAddress ?: ""
        }.getOrDefault("")
    }

    fun lookup(url: String): Lookup = Lookup(url)

    companion object {
        val instance = HttpRequestFactory()
    }
}
