/*
 * Reports a successful hold by calling the optional completion handler with a null error.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.CompletionHandler

internal class DirectCallImplHold21(
    private val handler: CompletionHandler?
) : Function0<Unit?> {
    override fun invoke(): Unit? {
        return handler?.onResult(null)
    }
}
