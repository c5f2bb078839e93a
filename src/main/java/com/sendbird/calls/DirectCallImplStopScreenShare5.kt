/*
 * Function object that reports success, a null exception, to the completion handler; with no
 * handler it yields null.
 */
package com.sendbird.calls

import com.sendbird.calls.handler.CompletionHandler

private class DirectCallImplStopScreenShare5(private val handler: CompletionHandler?) : () -> Unit? {
    override fun invoke() = handler?.onResult(null)?.let { Unit }
}
