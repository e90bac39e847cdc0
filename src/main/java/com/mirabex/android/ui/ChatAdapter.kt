/*
 * Backs a chat RecyclerView with three row kinds: user bubbles, a pulsing loading row and
 * assistant answers built from an AskResult. Callers change the list through add, removeItem and
 * clear, each of which sends the matching notify call. One main-looper Handler is shared with
 * every holder and drives all animation: the loading row cycles dot alpha, and an unrevealed
 * answer is typed out before its item's revealed flag is set, so later binds show it at once. Taps
 * on links, chips and the ad in an assistant row go to the ChatActionListener.
 */
package com.mirabex.android.ui

import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mirabex.android.data.AskResult
import com.mirabex.android.databinding.ItemAssistantMsgBinding
import com.mirabex.android.databinding.ItemLoadingBinding
import com.mirabex.android.databinding.ItemUserMsgBinding

/**
 * 聊天流适配器：user/loading/assistant 三类气泡。
 *
 * - assistant 的 answer 初次到达时打字机逐字显示，
 *   再次绑定时直接静态展示（revealed 标记）。
 */
class ChatAdapter(
    private val listener: ChatActionListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Public and mutable; editing it directly skips the notify calls that add, removeItem and
     * clear make, so the view would fall out of step.
     */
    val items = mutableListOf<ChatItem>()
    /**
     * Main-looper handler, so posted runnables touch views on the UI thread; the same instance is
     * passed to every bind so callbacks can later be removed from it.
     */
    private val handler = Handler(Looper.getMainLooper())

    fun add(item: ChatItem) {
        items.add(item)
        // The new item is always last, at index size - 1 after the add.
        notifyItemInserted(items.size - 1)
    }

    fun removeItem(item: ChatItem) {
        // An item not in the list gives -1 and nothing changes.
        val idx = items.indexOf(item)
        if (idx >= 0) {
            items.removeAt(idx)
            notifyItemRemoved(idx)
        }
    }

    /**
     * Scans the whole list each call; returns null while no assistant row exists.
     */
    fun lastAssistant(): ChatItem.Assistant? = items.filterIsInstance<ChatItem.Assistant>().lastOrNull()

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * Anything that is neither User nor Loading maps to the assistant type, and onBindViewHolder
     * casts the holder to match, so both whens must stay in step.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is ChatItem.User -> VIEW_USER
        is ChatItem.Loading -> VIEW_LOADING
        else -> VIEW_ASSISTANT
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_USER -> UserVH(ItemUserMsgBinding.inflate(inflater, parent, false))
            VIEW_LOADING -> LoadingVH(ItemLoadingBinding.inflate(inflater, parent, false))
            else -> AssistantVH(ItemAssistantMsgBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is ChatItem.User -> (holder as UserVH).bind(item)
            is ChatItem.Loading -> (holder as LoadingVH).bind(handler)
            is ChatItem.Assistant -> (holder as AssistantVH).bind(item, listener, handler)
        }
    }

    /** A loading row that leaves the list stops its pulse; binding it again restarts it. */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is LoadingVH) holder.runnable?.let { handler.removeCallbacks(it) }
    }

    // ------------------------ VH ------------------------

    class UserVH(private val b: ItemUserMsgBinding) : RecyclerView.ViewHolder(b.root) {
        fun bind(it: ChatItem.User) { b.bubble.text = it.text }
    }

    class LoadingVH(private val b: ItemLoadingBinding) : RecyclerView.ViewHolder(b.root) {
        private val dots = listOf(b.dot1, b.dot2, b.dot3)
        var runnable: Runnable? = null
        /**
         * Cancels the pulse of an earlier bind so two runnables never drive the same dots.
         */
        fun bind(handler: Handler) {
            runnable?.let { handler.removeCallbacks(it) }
            // The first dot is lit at once, so ticks every 420 ms light index 1, 2, 0, 1 and so
            // on.
            var active = 1
            for (i in dots.indices) dots[i].alpha = if (i == 0) 1f else 0.3f
            val r = object : Runnable {
                override fun run() {
                    for (i in dots.indices) dots[i].alpha = if (i == active) 1f else 0.3f
                    active = (active + 1) % dots.size
                    // Reposts itself without end; only removeCallbacks on the stored runnable
                    // stops it.
                    handler.postDelayed(this, 420L)
                }
            }
            runnable = r
            handler.postDelayed(r, 420L)
        }
    }

    class AssistantVH(private val b: ItemAssistantMsgBinding) : RecyclerView.ViewHolder(b.root) {
        /**
         * Typewriter runnable from the last bind, kept so a rebind can cancel it first.
         */
        private var runnable: Runnable? = null

        fun bind(item: ChatItem.Assistant, listener: ChatActionListener, handler: Handler) {
            // Without this, an old answer's typing would keep writing into this reused TextView.
            runnable?.let { handler.removeCallbacks(it) }
            val r = item.result
            bindMeta(b, r, item)
            bindAlts(b, r, listener)
            bindHelp(b, r, listener)
            bindAd(b, r, listener)

            // 复制按钮：答案 + 出处
            val srcLabel = r.source?.let { s ->
                "《${s.origin.ifEmpty { "未知古籍" }}》${if (s.title.isNullOrEmpty()) "" else " · ${s.title}"}"
            } ?: ""
            // Uses r.answer as received, before disclaimer stripping and bold rendering, so those
            // parts stay in the copied text; with no source the label part is empty.
            val copyText = r.answer + "\n出处：" + srcLabel
            b.copyBtn.setOnClickListener { listener.onCopy(copyText) }

            // 末尾版心区：授权声明
            b.disclaimerFooter.text = r.disclaimer
            b.disclaimerFooter.visibility = View.VISIBLE

            // 答案正文：先剥离混在答案尾部的授权声明，
            // 再解析并去掉 **...** 标记，以加粗显示。
            val cleaned = stripEmbeddedDisclaimer(r.answer)
            // revealed lives on the item, not the holder, so it survives recycling and only an
            // item's first completed typing animates.
            if (item.revealed) {
                b.answerBody.text = renderAnswer(cleaned)
            } else {
                // done runs only when typing finishes; if the holder is rebound first, the item
                // stays unrevealed and types from the start next time.
                runnable = b.answerBody.typeWrite(renderAnswer(cleaned), handler) {
                    item.revealed = true
                }
            }
        }

        private fun bindMeta(b: ItemAssistantMsgBinding, r: AskResult, item: ChatItem.Assistant) {
            val src = r.source
            if (src == null) {
                b.srcMetaBox.visibility = View.GONE
                return
            }
            b.srcMetaBox.visibility = View.VISIBLE
            // listOfNotNull drops a null dynasty or author; one value gives no separator, both
            // null give an empty string and no trailing segment.
            val dynastyAuthor = listOfNotNull(src.dynasty, src.author)
                .joinToString(" · ")
            val sb = StringBuilder()
            sb.append("📜 出处  《").append(src.origin.ifEmpty { "未知古籍" }).append("》")
            if (!src.title.isNullOrEmpty()) sb.append(" · ").append(src.title)
            if (dynastyAuthor.isNotEmpty()) sb.append(" · ").append(dynastyAuthor)

            // 「查看原文」可点击
            val span = SpannableString(sb.toString() + "    查看原文")
            val baseLen = sb.length
            // The link label follows four spaces and is four characters long, so it spans baseLen
            // + 4 to baseLen + 8; e.g. a 20-char prefix gives 24..28. Changing the spacing or
            // label means changing these offsets.
            val linkStart = baseLen + 4
            val linkEnd = baseLen + 8
            if (src.rawText.isNotEmpty()) {
                b.ansRaw.text = src.rawText
                // rawExpanded is stored on the item so the open or closed state survives
                // rebinding.
                b.ansRaw.visibility = if (item.rawExpanded) View.VISIBLE else View.GONE
                val clickSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // Updates both the flag and the view directly, so no adapter notify is
                        // needed.
                        item.rawExpanded = !item.rawExpanded
                        b.ansRaw.visibility = if (item.rawExpanded) View.VISIBLE else View.GONE
                    }
                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = 0xFFB23A2E.toInt()
                        ds.isUnderlineText = false
                    }
                }
                span.setSpan(clickSpan, linkStart, linkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else {
                // A recycled holder may still show the previous item's raw text.
                b.ansRaw.visibility = View.GONE
            }
            b.srcMeta.text = span
            // Needed for taps on the ClickableSpan to reach onClick.
            b.srcMeta.movementMethod = LinkMovementMethod.getInstance()
        }

        private fun bindAlts(b: ItemAssistantMsgBinding, r: AskResult, listener: ChatActionListener) {
            // Chips from a previous bind are removed first, since the holder is reused.
            b.altsBox.removeAllViews()
            if (r.alternatives.isEmpty()) {
                b.altsBox.visibility = View.GONE
                return
            }
            b.altsBox.visibility = View.VISIBLE
            // tip
            TextView(b.root.context).apply {
                text = "还有 ${r.alternatives.size} 部古籍讲到这个问题，想看哪一部？"
                textSize = 12.5f
                setTextColor(0xFF8A8A8A.toInt())
                setPadding(0, 0, 0, 8)
            }.let { b.altsBox.addView(it) }
            // Each chip sends the original query together with the chosen alternative's ref.
            r.alternatives.forEach { alt ->
                b.altsBox.addView(makeChip(b, alt.label) { listener.onAlternative(r.query, alt.ref) })
            }
        }

        private fun bindHelp(b: ItemAssistantMsgBinding, r: AskResult, listener: ChatActionListener) {
            b.helpBox.removeAllViews()
            // The box shows if either the note or the help list is present; each part is then
            // added only when non-empty.
            if (r.help.isEmpty() && r.intentNote.isEmpty()) {
                b.helpBox.visibility = View.GONE
                return
            }
            b.helpBox.visibility = View.VISIBLE
            if (r.intentNote.isNotEmpty()) {
                val note = TextView(b.root.context).apply {
                    text = r.intentNote + (if (r.fromMemory) "（这条用的是系统沉淀下来的优选答案）" else "")
                    textSize = 13f
                    setTextColor(0xFF4A4A4A.toInt())
                    setPadding(0, 0, 0, 8)
                }
                b.helpBox.addView(note)
            }
            if (r.help.isNotEmpty()) {
                val header = TextView(b.root.context).apply {
                    text = "顺着你的问题，还可以接着问"
                    textSize = 12.5f
                    setTextColor(0xFF8A8A8A.toInt())
                    setPadding(0, 6, 0, 8)
                }
                b.helpBox.addView(header)
                // Each help string is passed back to the listener unchanged.
                r.help.forEach { h ->
                    b.helpBox.addView(makeChip(b, h) { listener.onHelp(h) })
                }
            }
        }

        private fun bindAd(b: ItemAssistantMsgBinding, r: AskResult, listener: ChatActionListener) {
            val ad = r.ad
            if (ad == null || ad.text.isEmpty()) {
                b.adBox.visibility = View.GONE
                return
            }
            b.adBox.visibility = View.VISIBLE
            b.adText.text = ad.text
            // Only urls starting with http get a click handler; otherwise the handler is cleared
            // so a recycled holder does not keep the previous ad's target.
            if (!ad.url.isNullOrEmpty() && ad.url.startsWith("http")) {
                b.adBox.setOnClickListener { listener.onAdClick(ad.url) }
            } else {
                b.adBox.setOnClickListener(null)
            }
        }

        private fun makeChip(b: ItemAssistantMsgBinding, label: String, onClick: () -> Unit): TextView {
            return TextView(b.root.context).apply {
                text = label
                textSize = 13.5f
                setTextColor(0xFF2563EB.toInt())
                setBackgroundResource(android.R.color.transparent)
                setPadding(0, 8, 0, 8)
                setOnClickListener { onClick() }
            }
        }

        /** 逐字显示，结束后给最终正文。 */
        private fun TextView.typeWrite(full: CharSequence, handler: Handler, done: () -> Unit): Runnable {
            // Works on plain chars, so spans in full are absent while typing and come back with
            // the final text = full.
            val chars = full.toString().toList()
            // Empty text finishes at once and returns a no-op runnable so the caller still has
            // something to cancel.
            if (chars.isEmpty()) { text = full; done(); return Runnable { } }
            // Over 150 chars advances two per 24 ms tick; e.g. 300 chars take 150 ticks, about 3.6
            // s, the same tick count as 150 chars.
            val step = if (chars.size > 150) 2 else 1
            var idx = 0
            val r = object : Runnable {
                override fun run() {
                    // Keeps a step of 2 from overshooting an odd length.
                    idx = (idx + step).coerceAtMost(chars.size)
                    text = chars.take(idx).joinToString("")
                    if (idx < chars.size) handler.postDelayed(this, 24L)
                    else { text = full; done() }
                }
            }
            handler.postDelayed(r, 24L)
            return r
        }
    }

    companion object {
        private const val VIEW_USER = 1
        private const val VIEW_ASSISTANT = 2
        private const val VIEW_LOADING = 3

        /**
         * 剥离回复正文里混入的授权声明片段：
         * 取正文中最早出现的声明标记之前的内容。
         */
        fun stripEmbeddedDisclaimer(text: String): String {
            val markers = listOf("本平台仅被动呈现", "本站提供中医古籍文献检索服务")
            // Takes the earliest index among the markers found; e.g. hits at 40 and 12 cut at 12.
            // Text with neither marker is returned unchanged and untrimmed.
            val cut = markers.mapNotNull { m -> text.indexOf(m).takeIf { it >= 0 } }.minOrNull()
            return if (cut == null) text else text.substring(0, cut).trim()
        }

        /**
         * 渲染答案正文：解析 markdown 的 **加粗**，去掉 ** 标记、渲染成真实加粗。
         * 其余内容照原样保留。
         */
        fun renderAnswer(text: String): SpannableString {
            val sb = StringBuilder()
            val bolds = ArrayList<Pair<Int, Int>>()
            // [^*]+ means bold content cannot be empty or contain an asterisk, so such spans stay
            // as literal text.
            val re = Regex("\\*\\*([^*]+)\\*\\*")
            var pos = 0
            for (m in re.findAll(text)) {
                sb.append(text, pos, m.range.first)
                // Offsets are measured in the builder, not in text, because each earlier match
                // dropped four asterisks; e.g. "a **b** c" bolds 2..3.
                val start = sb.length
                sb.append(m.groupValues[1])
                val end = sb.length
                bolds.add(start to end)
                // range.last is inclusive, so the next copy starts just past the closing marks.
                pos = m.range.last + 1
            }
            // Appends whatever follows the last match, or the whole text when nothing matched.
            sb.append(text.substring(pos))
            val out = SpannableString(sb.toString())
            for ((s, e) in bolds) {
                out.setSpan(
                    StyleSpan(android.graphics.Typeface.BOLD), s, e,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            return out
        }
    }
}
