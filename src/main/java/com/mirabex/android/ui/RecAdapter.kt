package com.mirabex.android.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mirabex.android.databinding.ItemRecBinding

/** Recommended questions on the welcome pane; a tap asks the question. */
class RecAdapter(
    private val questions: List<String>,
    private val onClick: (String) -> Unit,
) : RecyclerView.Adapter<RecAdapter.VH>() {

    class VH(val b: ItemRecBinding) : RecyclerView.ViewHolder(b.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VH(ItemRecBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = questions.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val q = questions[position]
        holder.b.recText.text = q
        holder.b.root.setOnClickListener { onClick(q) }
    }
}
