/*
 * Shows one suggested search word as a list row, colouring the first exact-case match of the typed
 * keyword, and reports taps on the row. bind puts the word object in the row's tag, and the click
 * handler set up in init reads that tag back and passes it to clickListener, so a row that has not
 * been bound yet ignores taps.
 */
package com.jalsalia.vswxk.adapter

import app.res2.ResourceIds2
import app.res2.ResourceIds3
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.main.model.reponse.SuggestWordsResult

class SearchSuggestWordsHolder(parent: ViewGroup, inflater: LayoutInflater) : RecyclerView.ViewHolder(inflater.inflate(ResourceIds3.searchSuggestWordItem, parent, false)) {

    /**
     * Parsed once per holder and reused on every bind.
     */
    private val highlightColor = Color.parseColor("#FF3B58")
    private val titleView = itemView.findViewById<TextView>(ResourceIds2.nameText)

    var clickListener: ((SuggestWordsResult.SuggestWordResult) -> Unit)? = null

    init {
        // Reads the item from the tag instead of capturing it, so a recycled holder always reports
        // whatever the latest bind stored.
        itemView.setOnClickListener { v ->
            val result = when (val tag = v.tag) {
                is SuggestWordsResult.SuggestWordResult -> tag
                else -> null
            }
            if (result == null) {
                return@setOnClickListener
            }

            // 点击事件
            clickListener?.invoke(result)
        }
    }

    fun bind(d: SuggestWordsResult.SuggestWordResult, keyWord: String) {
        var text: CharSequence = d.word
        val word = d.word
        var index: Int
        // The do/while(false) runs exactly once; break is just an early exit when the keyword is
        // absent.
        do {
            // Only the first, case-sensitive match is coloured: word "Apple apple" with keyword
            // "apple" colours characters 6 to 11.
            index = word.indexOf(keyWord, 0, ignoreCase = false)
            if (index < 0) {
                break
            }
            try {
                val ss = SpannableStringBuilder(text)
                ss.setSpan(ForegroundColorSpan(highlightColor), index, index + keyWord.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                text = ss
            } catch (e: Exception) {
                // Logged under the adapter's class name, and the row then keeps its plain text.
                Log.w(SearchSuggestWordsAdapter::class.java.simpleName, "update:$word,[$index,${index + keyWord.length}]")
            }

        } while (false)

        titleView.text = text

        itemView.tag = d
    }
}
