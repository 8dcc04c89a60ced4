/*
 * Process-wide registry that holds one current PageView, plus a map of weakly referenced pages
 * keyed by Int. getCurrentPage returns the stored page cast to PageView<Any>.
 */
package com.aldania.conversationsdk.binding

import com.aldania.conversationsdk.callback.PageView
import java.lang.ref.WeakReference
import java.util.HashMap

object PageRegistry {
    @JvmField
    val instance = this

    val pageCache = HashMap<Int, WeakReference<PageView<Any>>>()


    private var currentPage: PageView<*>? = null

    fun setCurrentPage(page: PageView<*>) {
        currentPage = page
    }

    @Suppress("UNCHECKED_CAST")
    fun getCurrentPage(): PageView<Any>? = currentPage as? PageView<Any>
}
