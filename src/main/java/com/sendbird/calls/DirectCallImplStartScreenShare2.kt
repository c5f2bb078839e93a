/*
 * Function object that hands its stored exception to the completion handler; invoking it yields
 * null when the handler is null.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.CompletionHandler

private class DirectCallImplStartScreenShare2(private val handler: CompletionHandler?, private val e: SendBirdException) : () -> Unit? {
    override fun invoke() = handler?.onResult(e)?.let { Unit }
}
