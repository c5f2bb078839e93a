/*
 * Fails a video device selection by passing the SendBirdException built from code 1800401 to the
 * optional completion handler.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.CompletionHandler

internal class DirectCallImplSelectVideoDevice2(
    private val handler: CompletionHandler?
) : Function0<Unit?> {
    override fun invoke(): Unit? {
        return handler?.onResult(SendBirdException.getSendBirdException(1800401))
    }
}
