/*
 * Function object that reports an exception built from code 1800401 to the completion handler,
 * returning null when the handler is null.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.CompletionHandler

private class DirectCallImplSwitchCamera2(private val handler: CompletionHandler?) : () -> Unit? {
    override fun invoke() = handler?.onResult(SendBirdException.getSendBirdException(1800401))?.let { Unit }
}
