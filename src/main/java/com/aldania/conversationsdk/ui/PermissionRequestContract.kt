/*
 * Asks for a single runtime permission through the Activity Result API and returns the permission
 * name together with whether it was granted. When the permission is already held,
 * getSynchronousResult answers at once. Otherwise createIntent stores the name and builds the
 * system request intent with a one-element array. The result then comes back through parseResult,
 * which reads only the first grant entry.
 */
package com.aldania.conversationsdk.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

class PermissionRequestContract : ActivityResultContract<String, Pair<String, Boolean>>() {
    /**
     * Set only in createIntent. If parseResult runs before that on this instance, the name is
     * taken from the result intent instead.
     */
    lateinit var permission: String

    override fun createIntent(context: Context, input: String): Intent {
        permission = input

        return Intent(ActivityResultContracts.RequestMultiplePermissions.ACTION_REQUEST_PERMISSIONS)
            .putExtra(ActivityResultContracts.RequestMultiplePermissions.EXTRA_PERMISSIONS, arrayOf(input))
    }

    /**
     * Returning null makes the launcher go on to createIntent and start the system request.
     */
    override fun getSynchronousResult(context: Context, input: String): SynchronousResult<Pair<String, Boolean>>? {
        // when check permission has already granted
        if (ContextCompat.checkSelfPermission(context, input) == PackageManager.PERMISSION_GRANTED) {
            return SynchronousResult(Pair(input, true))
        }
        return null
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Pair<String, Boolean> {
        // user action result
        if (intent == null || resultCode != Activity.RESULT_OK)
            // A cancelled request, or one with no result intent, is reported as denied.
            return Pair(resolvePermission(intent), false)
        val grantResults = intent.getIntArrayExtra(ActivityResultContracts.RequestMultiplePermissions.EXTRA_PERMISSION_GRANT_RESULTS)
        // Only index 0 is read, because exactly one permission was requested. A missing or empty
        // array counts as denied.
        val isGranted = grantResults != null && !grantResults.isEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
        return Pair(resolvePermission(intent), isGranted)
    }

    /**
     * The name comes from the stored field first, then from the first permission in the intent's
     * extra. If neither is available, it is the empty string.
     */
    private fun resolvePermission(intent: Intent?): String =
        if (::permission.isInitialized) permission
        else intent?.getStringArrayExtra(ActivityResultContracts.RequestMultiplePermissions.EXTRA_PERMISSIONS)?.firstOrNull() ?: ""
}
