package com.aldania.conversationsdk.ui

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

/**
 * Given to the denial callback of a permission request: the refused permissions, and
 * [onComplete] to send the user to the app's settings page, where they can still be granted.
 */
class PermissionDenial internal constructor(
    private val fragment: Fragment,
    val permissions: List<String>
) {
    fun onComplete() {
        val context = fragment.context ?: return
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}

/**
 * Registers a request for one permission (to be called while the fragment is created). onGranted
 * runs when it is granted, also at once when it already was; onDenied when the user refuses it.
 */
fun Fragment.requestPermissionLauncher(
    onGranted: () -> Unit,
    onDenied: PermissionDenial.() -> Unit
): ActivityResultLauncher<String> =
    registerForActivityResult(PermissionRequestContract()) { result ->
        if (result.second) {
            onGranted()
        } else {
            PermissionDenial(this, listOf(result.first)).onDenied()
        }
    }

/**
 * Registers a request for several permissions. onGranted runs when all are granted; otherwise
 * onDenied gets the refused ones.
 */
fun Fragment.requestMultiplePermissionsLauncher(
    onGranted: () -> Unit,
    onDenied: PermissionDenial.(List<String>) -> Unit
): ActivityResultLauncher<Array<String>> =
    registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
        val denied = results.filterValues { granted -> !granted }.keys.toList()
        if (denied.isEmpty()) {
            onGranted()
        } else {
            PermissionDenial(this, denied).onDenied(denied)
        }
    }
