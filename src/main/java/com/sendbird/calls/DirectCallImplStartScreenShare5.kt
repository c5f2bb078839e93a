/*
 * Function object that hands the captured exception to the completion handler; invoking it yields
 * null when the handler is null.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.CompletionHandler

private class DirectCallImplStartScreenShare5(private val handler: CompletionHandler?, private val e: SendBirdException) : () -> Unit? {
    override fun invoke() = handler?.onResult(e)?.let { Unit }
}
