/*
 * Builds each screen's content as a vertical stack: a right-aligned bar holding a spinner and then
 * a button, followed by the subclass's view binding. onCreate calls the subclass hooks in a fixed
 * order: the presenter, then the binding, and then view, listeners and data once the content is
 * set. The protected helpers toggle the bar's two views.
 */
package com.chat.base.base

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.viewbinding.ViewBinding
import com.chat.base.utils.WKToastUtils

// A screen under a title bar that holds a loading mark and the right button.
abstract class WKBaseActivity<VB : ViewBinding> : Activity() {
    protected lateinit var wkVBinding: VB
    private lateinit var titleRightBtn: Button
    private lateinit var titleRightLoading: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The toast context is set before any hook runs, so showToast works from initPresenter
        // onward.
        WKToastUtils.getInstance().context = applicationContext
        // initPresenter runs before the binding and the bar exist. It must not read wkVBinding or
        // call the title-bar helpers, because an unset lateinit throws.
        initPresenter()
        wkVBinding = getViewBinding()
        val titleBar = LinearLayout(this)
        titleBar.gravity = Gravity.END
        titleRightLoading = ProgressBar(this)
        // The spinner starts gone; showTitleRightLoading makes it visible beside the button.
        hideTitleRightLoading()
        titleRightBtn = Button(this)
        titleRightBtn.text = getRightBtnText(titleRightBtn)
        titleRightBtn.setOnClickListener { rightButtonClick() }
        titleBar.addView(titleRightLoading)
        titleBar.addView(titleRightBtn)
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.addView(titleBar)
        layout.addView(wkVBinding.root)
        setContentView(layout)
        initView()
        initListener()
        initData()
    }

    protected abstract fun getViewBinding(): VB

    protected open fun initPresenter() {}

    protected open fun getRightBtnText(titleRightBtn: Button) = ""

    protected open fun rightButtonClick() {}

    protected open fun initView() {}

    protected open fun initListener() {}

    protected open fun initData() {}

    protected fun showTitleRightLoading() {
        titleRightLoading.visibility = View.VISIBLE
    }

    protected fun hideTitleRightLoading() {
        titleRightLoading.visibility = View.GONE
    }

    protected fun showOrHideRightBtn(show: Boolean) {
        titleRightBtn.visibility = if (show) View.VISIBLE else View.GONE
    }

    protected fun showToast(msg: String) = WKToastUtils.getInstance().showToastNormal(msg)
}
