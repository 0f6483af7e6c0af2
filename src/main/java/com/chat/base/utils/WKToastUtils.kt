/*
 * Shows short toasts through one shared instance whose context must be set before the first toast,
 * as WKBaseActivity.onCreate does.
 */
package com.chat.base.utils

import android.content.Context
import android.widget.Toast

class WKToastUtils {
    lateinit var context: Context

    fun showToastNormal(text: String) = Toast.makeText(context, text, Toast.LENGTH_SHORT).show()

    companion object {
        private val instance = WKToastUtils()

        fun getInstance() = instance
    }
}
