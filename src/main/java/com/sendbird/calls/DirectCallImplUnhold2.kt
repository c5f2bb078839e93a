/*
 * Function object that builds an exception from code 1800803 and passes it to the completion
 * handler; with no handler it yields null.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.CompletionHandler

private class DirectCallImplUnhold2(private val handler: CompletionHandler?) : () -> Unit? {
    override fun invoke() = handler?.onResult(SendBirdException.getSendBirdException(1800803))?.let { Unit }
}
