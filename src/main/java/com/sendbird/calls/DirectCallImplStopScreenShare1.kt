/*
 * Function object that reports its stored exception to the completion handler, returning null
 * instead when no handler was given.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.CompletionHandler

private class DirectCallImplStopScreenShare1(private val handler: CompletionHandler?, private val e: SendBirdException) : () -> Unit? {
    override fun invoke() = handler?.onResult(e)?.let { Unit }
}
