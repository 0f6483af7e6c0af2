// Stand-in for the adapter library's BaseQuickAdapter (not served here): the members this module calls, a layout per view type.
package com.chad.library.adapter.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseQuickAdapter<T>(private vararg val layoutResIds: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val data = ArrayList<T>()
    private var onItemClickListener: ((BaseQuickAdapter<T>, View, Int) -> Unit)? = null

    protected abstract fun convert(holder: RecyclerView.ViewHolder, item: T)

    fun setList(list: Collection<T>?) {
        data.clear()
        data.addAll(list.orEmpty())
        notifyDataSetChanged()
    }

    fun addData(item: T) = addData(data.size, item)

    fun addData(index: Int, item: T) {
        data.add(index, item)
        notifyItemInserted(index)
    }

    fun removeAt(index: Int) {
        data.removeAt(index)
        notifyItemRemoved(index)
    }

    fun getItem(position: Int) = data[position]

    fun setOnItemClickListener(listener: (adapter: BaseQuickAdapter<T>, view: View, position: Int) -> Unit) {
        onItemClickListener = listener
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // In this stub the view type is an index into the constructor's layouts, so type 1
        // inflates the second. The library's BaseQuickAdapter takes a single layout and inflates
        // it for every ordinary item type.
        val holder = object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutResIds[viewType], parent, false)) {}
        holder.itemView.setOnClickListener {
            // A view that is still leaving after removeAt has no position.
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) onItemClickListener?.invoke(this, it, position)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = convert(holder, data[position])
}
