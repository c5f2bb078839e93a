/*
 * Fails a hold request by passing the SendBirdException built from code 1800801 to the optional
 * completion handler.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.CompletionHandler

internal class DirectCallImplHold1(
    private val handler: CompletionHandler?
) : Function0<Unit?> {
    override fun invoke(): Unit? {
        return handler?.onResult(SendBirdException.getSendBirdException(1800801))
    }
}
