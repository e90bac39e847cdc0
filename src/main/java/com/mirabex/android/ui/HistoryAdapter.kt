package com.mirabex.android.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import com.mirabex.android.data.store.Conversation
import com.mirabex.android.databinding.ItemHistoryBinding
import com.mirabex.android.databinding.PopupDeleteBinding

/** Saved conversations in the drawer: a tap opens one, the "more" button offers to delete it. */
class HistoryAdapter(
    private val list: List<Conversation>,
    private val onOpen: (Conversation) -> Unit,
    private val onDelete: (Conversation) -> Unit,
) : RecyclerView.Adapter<HistoryAdapter.VH>() {

    class VH(val b: ItemHistoryBinding) : RecyclerView.ViewHolder(b.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VH(ItemHistoryBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val c = list[position]
        holder.b.histTitle.text = c.title.ifEmpty { "新对话" }
        holder.b.histTime.text = c.startedAt.orEmpty()
        holder.b.root.setOnClickListener { onOpen(c) }
        holder.b.histMore.setOnClickListener { anchor ->
            val p = PopupDeleteBinding.inflate(LayoutInflater.from(anchor.context))
            val pop = PopupWindow(p.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            p.popupDelete.setOnClickListener { pop.dismiss(); onDelete(c) }
            pop.showAsDropDown(anchor)
        }
    }
}
