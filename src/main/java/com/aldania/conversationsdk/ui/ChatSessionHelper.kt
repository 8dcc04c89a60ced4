package com.aldania.conversationsdk.ui

import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Soft keyboard state of a chat page: whether it is showing, hiding it before the page is
 * minimized, and listening for it to show or hide while the page's view exists.
 */
object ChatSessionHelper {

    /**
     * The view whose window the keyboard belongs to: the dialog's window for a shown dialog
     * fragment when useDialogWindow is set, otherwise the fragment's own view.
     */
    private fun rootOf(fragment: Fragment, useDialogWindow: Boolean): View? {
        if (useDialogWindow && fragment is DialogFragment) {
            fragment.dialog?.window?.decorView?.let { return it }
        }
        return fragment.view?.rootView
    }

    private fun isKeyboardShowing(root: View?): Boolean {
        if (root == null) return false
        val insets = ViewCompat.getRootWindowInsets(root) ?: return false
        return insets.isVisible(WindowInsetsCompat.Type.ime())
    }

    /** Whether the keyboard is showing over the page; null when the page has no view. */
    fun hasActiveSession(fragment: Fragment, useDialogWindow: Boolean): Boolean? {
        val root = rootOf(fragment, useDialogWindow) ?: return null
        return isKeyboardShowing(root)
    }

    fun isSessionValid(fragment: Fragment, useDialogWindow: Boolean): Boolean? =
        hasActiveSession(fragment, useDialogWindow)

    /**
     * Hides the keyboard, then calls onDone with true if it was showing. With waitUntilHidden the
     * call waits for the hidden layout; otherwise it is made at once.
     */
    fun confirmMinimize(fragment: Fragment, useDialogWindow: Boolean, waitUntilHidden: Boolean, onDone: (Boolean) -> Unit) {
        val root = rootOf(fragment, useDialogWindow)
        if (root == null) {
            onDone(false)
            return
        }
        val imm = root.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        val hidden = imm?.hideSoftInputFromWindow(root.windowToken, 0) ?: false
        if (!hidden || !waitUntilHidden) {
            onDone(hidden)
            return
        }
        root.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (isKeyboardShowing(root)) return
                root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                onDone(true)
            }
        })
    }

    /**
     * Calls onChange with the keyboard state whenever it changes while the fragment's view is
     * alive. With changesOnly the state at registration is not reported; notifyNow reports it at
     * once.
     */
    fun observeKeyboardVisibility(fragment: Fragment, changesOnly: Boolean, notifyNow: Boolean, onChange: (Boolean) -> Unit) {
        val root = fragment.view?.rootView ?: return
        var last = isKeyboardShowing(root)
        if (notifyNow || !changesOnly) onChange(last)
        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val showing = isKeyboardShowing(root)
            if (showing != last) {
                last = showing
                onChange(showing)
            }
        }
        root.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        fragment.viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                root.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
            }
        })
    }
}
