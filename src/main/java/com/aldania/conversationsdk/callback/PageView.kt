/*
 * Contract for a page shown through a FragmentManager; implementers must supply hide and replace,
 * while the rest do nothing or return this for chaining.
 */
package com.aldania.conversationsdk.callback

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.aldania.conversationsdk.iface.IGenericUI

interface PageView<out T> {
    fun setContainerId(id: Int): PageView<T> = this
    fun hide()
    fun show(fragmentManager: FragmentManager?) { }
    fun showWithBundle(fragmentManager: FragmentManager?, bundle: Bundle) { }
    fun reset(): PageView<T> = this
    fun replace(fragmentManager: FragmentManager?, uinterface: IGenericUI<Fragment>?, bundle: Bundle? = null)
}
