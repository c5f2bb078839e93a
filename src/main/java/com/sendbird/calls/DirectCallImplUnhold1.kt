/*
 * Function object that builds an exception from code 1800802 and reports it to the completion
 * handler; with no handler it yields null.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.CompletionHandler

private class DirectCallImplUnhold1(private val handler: CompletionHandler?) : () -> Unit? {
    override fun invoke() = handler?.onResult(SendBirdException.getSendBirdException(1800802))?.let { Unit }
}
