/*
 * True only for a non-null list with at least one element.
 */
package com.chat.base.utils

object WKReader {
    fun isNotEmpty(list: List<*>?) = !list.isNullOrEmpty()
}
