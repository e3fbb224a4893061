/*
 * Posts each parser event to the client's main-thread handler, so the listener runs on the main
 * looper; complete and error also clear the client's pending timeout before notifying.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

internal class MainThreadParserCallback(
    private val client: ShareAiPromoSseClient,
    private val listener: ShareAiPromoSseClient.Listener
) : ShareAiPromoSseLineParser.ParserListener {
    override fun onToken(token: String) {
        client.mainHandler.post {
            listener.onToken(token)
        }
    }

    override fun onComplete(sid: String?, fullText: String?) {
        client.mainHandler.post {
            client.clearTimeout()
            listener.onComplete(sid, fullText)
        }
    }

    override fun onError(message: String, code: String?) {
        client.mainHandler.post {
            client.clearTimeout()
            listener.onError(message, code)
        }
    }
}
