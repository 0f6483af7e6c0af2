/*
 * Looks up the two RecyclerViews of the inflated root once, at construction, so a missing id makes
 * the !! throw right there. inflate passes no parent, so the root stays unattached until a caller
 * adds it, and a root that is not a LinearLayout fails the cast.
 */
package com.chat.rtc.databinding

import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.chat.rtc.R

// The view binding of choose_call_members_layout, as the binding generator makes it.
class ChooseCallMembersLayoutBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    val recyclerView = rootView.findViewById<RecyclerView>(R.id.recyclerView)!!
    val selectUserRecyclerView = rootView.findViewById<RecyclerView>(R.id.selectUserRecyclerView)!!

    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ChooseCallMembersLayoutBinding(inflater.inflate(R.layout.choose_call_members_layout, null) as LinearLayout)
    }
}
