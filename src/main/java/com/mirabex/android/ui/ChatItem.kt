package com.mirabex.android.ui

import com.mirabex.android.data.AskResult

/** One row of the chat list: the user's question, the loading row or an assistant answer card. */
sealed class ChatItem {
    data class User(val text: String) : ChatItem()

    /** Not a data class: every instance is its own row, so removeItem drops exactly this one. */
    class Loading : ChatItem()

    /**
     * revealed starts as skipLoad: a reopened conversation shows its answers at once, while a new
     * answer is typed out and marked revealed when done. rawExpanded keeps the raw text open.
     */
    class Assistant(val result: AskResult, skipLoad: Boolean) : ChatItem() {
        var revealed = skipLoad
        var rawExpanded = false
    }
}
