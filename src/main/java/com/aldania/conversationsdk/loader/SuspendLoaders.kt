package com.aldania.conversationsdk.loader

import com.aldania.conversationsdk.basicbuilt.iface.SuspendLoader
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Starts the loader's task and suspends until it hands over its result (null when it has none).
 * Only the first result is taken.
 */
suspend fun <T> SuspendLoader<T>.awaitLoad(): T? = suspendCancellableCoroutine { continuation ->
    onTask { result ->
        if (continuation.isActive) {
            continuation.resume(result)
        }
    }
}
