/*
 * Function object that passes the stored exception to the completion handler; with no handler it
 * skips the call and returns null.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.CompletionHandler

private class DirectCallImplStartScreenShare4(private val handler: CompletionHandler?, private val e: SendBirdException) : () -> Unit? {
    override fun invoke() = handler?.onResult(e)?.let { Unit }
}
