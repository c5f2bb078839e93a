/*
 * Delivers the outcome of a screen share start, the error or null, to the optional completion
 * handler.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.CompletionHandler

internal class DirectCallImplStartScreenShare1(
    private val handler: CompletionHandler?,
    private val e: SendBirdException?
) : Function0<Unit?> {
    override fun invoke(): Unit? {
        return handler?.onResult(e)
    }
}
