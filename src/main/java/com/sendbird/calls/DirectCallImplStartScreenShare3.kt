/*
 * Function object that reports the captured exception to the completion handler, or does nothing
 * and returns null without one.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.CompletionHandler

private class DirectCallImplStartScreenShare3(private val handler: CompletionHandler?, private val e: SendBirdException) : () -> Unit? {
    override fun invoke() = handler?.onResult(e)?.let { Unit }
}
