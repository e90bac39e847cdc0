package com.mirabex.android.ui

/** What an answer card asks of its screen. */
interface ChatActionListener {
    /** Answer the same question again from the text that ref names. */
    fun onAlternative(query: String, ref: String)

    fun onHelp(question: String)

    fun onCopy(text: String)

    fun onAdClick(url: String?)
}
