/*
 * Delivers the hold outcome to the optional completion handler: the error, or null on success.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.CompletionHandler

internal class DirectCallImplHoldRunnable111(
    private val handler: CompletionHandler?,
    private val e: SendBirdException?
) : Function0<Unit?> {
    override fun invoke(): Unit? {
        return handler?.onResult(e)
    }
}
