/*
 * Marks a disabled view for accessibility services by adding text to its node info. Each function
 * installs a new delegate that replaces any earlier one, so when both are called on the same view,
 * only the later one applies.
 */
package com.aldania.conversationsdk.ui

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

/**
 * Appends [disabledText] to the accessibility content description while the view is disabled.
 */
internal fun View.appendDisabledDescription(disabledText: String) {
    ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            // isEnabled is checked each time the node info is built, so the appended text follows
            // later enable and disable changes without reinstalling the delegate.
            if (!this@appendDisabledDescription.isEnabled) {
                // For example, a description "Send" with disabledText "disabled" becomes
                // "Send,disabled".
                info.contentDescription = "${info.contentDescription},$disabledText"
            }
        }
    })
}

/**
 * Appends [disabledText] to the accessibility text while the view is disabled.
 */
internal fun View.appendDisabledText(disabledText: String) {
    ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            if (!this@appendDisabledText.isEnabled) {
                // This has the same effect as appendDisabledDescription, but it changes the node's
                // text instead of its content description.
                info.text = "${info.text},$disabledText"
            }
        }
    })
}
