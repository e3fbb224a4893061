/*
 * Streams a chat reply over server-sent events and appends it to the screen as it arrives. Send
 * clears the output and calls connect with the typed prompt or a default one. connect cancels any
 * running stream and opens a new EventSource, whose listener turns "token" events into text and
 * turns "error" events and failures into bracketed notes. Stop and onDestroy cancel the current
 * stream.
 */
package com.jalsalia.vswxk.main.ui.activity

import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.sse.EventSource
import okhttp3.sse.EventSourceListener
import okhttp3.sse.EventSources
import resources.LayoutIds
import resources.ViewIds

class SseDemoActivity : AppCompatActivity() {

    private lateinit var etPrompt: EditText
    private lateinit var tvResult: TextView
    private var eventSource: EventSource? = null
    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(0, TimeUnit.MILLISECONDS)
        .build()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activitySseDemo)
        etPrompt = findViewById(ViewIds.etPrompt)
        tvResult = findViewById(ViewIds.tvResult)
        val btnSend = findViewById<Button>(ViewIds.btnSend)
        val btnStop = findViewById<Button>(ViewIds.btnStop)

        btnSend.setOnClickListener {
            tvResult.text = ""
            // ifBlank also treats whitespace-only input as empty and sends the default prompt.
            val prompt = etPrompt.text.toString().ifBlank { "你好，请用一句话介绍你自己" }
            connect(prompt)
        }
        btnStop.setOnClickListener {
            eventSource?.cancel()
        }
    }

    fun connect(prompt: String) {
        // The prompt is URL-encoded as UTF-8, so spaces and non-ASCII text survive in the query
        // string.
        val url = "http://203.0.113.10:8080/api/chat/stream?prompt=${URLEncoder.encode(prompt, "UTF-8")}"
        val request = Request.Builder()
            .url(url)
            .header("Accept", "text/event-stream")
            .get()
            .build()

        // Cancelling first keeps an older stream from appending to the result view alongside the
        // new one.
        eventSource?.cancel()
        eventSource = EventSources.createFactory(client).newEventSource(request, object : EventSourceListener() {
            override fun onOpen(es: EventSource, response: Response) {
                Log.i("SSE", "连接成功")
            }
            override fun onEvent(es: EventSource, id: String?, type: String?, data: String) {
                // Listener callbacks arrive off the main thread, so only the branches that touch
                // tvResult switch to the UI thread, and other event types are ignored.
                when (type) {
                    "start" -> Log.i("SSE", "开始生成, model=$data")
                    "token" -> runOnUiThread { tvResult.append(data) }
                    "complete" -> Log.i("SSE", "生成完成: $data")
                    "error" -> runOnUiThread { tvResult.append("\n[错误: $data]") }
                }
            }
            override fun onFailure(es: EventSource, t: Throwable?, response: Response?) {
                Log.e("SSE", "连接失败: ${t?.message}, HTTP=${response?.code}")
                runOnUiThread { tvResult.append("\n[连接失败: ${t?.message}]") }
            }
            override fun onClosed(es: EventSource) {
                Log.i("SSE", "连接关闭")
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        eventSource?.cancel()
    }
}
